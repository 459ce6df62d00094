/*
 * Typed handle for the item_template_preview layout, holding the image and a View named pro, which
 * the subclass constructor assigns once. Static inflate and bind overloads create or wrap an
 * instance. Those lacking a component argument pass DataBindingUtil's default on to the deprecated
 * overloads, which call ViewDataBinding with the layout id and cast the result.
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
 * Binding for item_template_preview. It has no variables and exposes the template image and the
 * "pro" badge.
 */
public abstract class ItemTemplatePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * Declared as a plain View, so only generic View operations are available on it.
   */
  @NonNull
  public final View pro;

  protected ItemTemplatePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, View pro) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.pro = pro;
  }

  @NonNull
  public static ItemTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, and the layout id chooses which binding is built.
    return ViewDataBinding.<ItemTemplatePreviewBinding>inflateInternal(inflater, R.layout.item_template_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTemplatePreviewBinding>inflateInternal(inflater, R.layout.item_template_preview, null, false, component);
  }

  @NonNull
  public static ItemTemplatePreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplatePreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_template_preview for this cast to hold.
    return (ItemTemplatePreviewBinding)bind(component, view, R.layout.item_template_preview);
  }
}
