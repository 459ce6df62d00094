/*
 * Typed handle over item_featured_template_collection, exposing its single image view as a final
 * field set once by the subclass constructor. The inflate overloads build
 * R.layout.item_featured_template_collection with or without a parent. The bind overloads wrap a
 * view already inflated from it, and overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talsalio.storiesedit.R;

/**
 * Binding for item_featured_template_collection. It has no variables and only exposes the cover
 * image.
 */
public abstract class ItemFeaturedTemplateCollectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * _localFieldCount tells the base class how many observed fields to allocate; the subclass
   * passes zero.
   */
  protected ItemFeaturedTemplateCollectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  @NonNull
  public static ItemFeaturedTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFeaturedTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is returned
    // detached.
    return ViewDataBinding.<ItemFeaturedTemplateCollectionBinding>inflateInternal(inflater, R.layout.item_featured_template_collection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFeaturedTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFeaturedTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view carries no container layout parameters.
    return ViewDataBinding.<ItemFeaturedTemplateCollectionBinding>inflateInternal(inflater, R.layout.item_featured_template_collection, null, false, component);
  }

  @NonNull
  public static ItemFeaturedTemplateCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFeaturedTemplateCollectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects this binding class, so the cast matches what bind returns.
    return (ItemFeaturedTemplateCollectionBinding)bind(component, view, R.layout.item_featured_template_collection);
  }
}
