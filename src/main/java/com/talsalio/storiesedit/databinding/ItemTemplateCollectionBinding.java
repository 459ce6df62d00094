/*
 * Typed handle for the item_template_collection layout, holding its image, a plain View named pro
 * and a title TextView, all assigned once by the subclass constructor. Static inflate and bind
 * overloads build or attach an instance. The overloads without a component argument supply
 * DataBindingUtil's default and delegate to the deprecated variants, which call into
 * ViewDataBinding with the layout id.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talsalio.storiesedit.R;

/**
 * Binding for item_template_collection. It has no variables and exposes the cover image, the
 * "pro" badge and the title.
 */
public abstract class ItemTemplateCollectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * Typed only as View, so the caller can change its visibility but gets no image or text methods.
   */
  @NonNull
  public final View pro;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the subclass gives 0, since this
   * layout observes no fields.
   */
  protected ItemTemplateCollectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, View pro, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.pro = pro;
    this.title = title;
  }

  @NonNull
  public static ItemTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ItemTemplateCollectionBinding>inflateInternal(inflater, R.layout.item_template_collection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTemplateCollectionBinding>inflateInternal(inflater, R.layout.item_template_collection, null, false, component);
  }

  @NonNull
  public static ItemTemplateCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateCollectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTemplateCollectionBinding)bind(component, view, R.layout.item_template_collection);
  }
}
