/*
 * Declares the typed handle for the item_shape_palatte layout: one ImageView field, filled by the
 * subclass constructor, plus static factories that either inflate that layout or wrap a view
 * already inflated from it. Every overload without a component argument fills in DataBindingUtil's
 * default component. It then forwards to the deprecated overload that takes one, which does the
 * real inflate or bind through ViewDataBinding.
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
 * Binding for item_shape_palatte. It has no variables and only exposes the shape icon.
 */
public abstract class ItemShapePalatteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  protected ItemShapePalatteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
  }

  @NonNull
  public static ItemShapePalatteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShapePalatteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemShapePalatteBinding>inflateInternal(inflater, R.layout.item_shape_palatte, root, attachToRoot, component);
  }

  @NonNull
  public static ItemShapePalatteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShapePalatteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a hierarchy itself.
    return ViewDataBinding.<ItemShapePalatteBinding>inflateInternal(inflater, R.layout.item_shape_palatte, null, false, component);
  }

  @NonNull
  public static ItemShapePalatteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShapePalatteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_shape_palatte, since bind looks up the
    // binding for that layout id.
    return (ItemShapePalatteBinding)bind(component, view, R.layout.item_shape_palatte);
  }
}
