/*
 * Typed handle over the item_color_palatte layout, with three final view fields: a background
 * view, a colour view and an icon image. The static inflate overloads create the layout and the
 * bind overloads wrap an existing view. The ones without a component forward
 * DataBindingUtil.getDefaultComponent() to those that take one. There is no variable, so callers
 * work on the views directly.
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
 * Binding for item_color_palatte. It has no variables; AgnosticColorVH sets the icon, the colour
 * swatch and the selection background itself.
 */
public abstract class ItemColorPalatteBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final View colorView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Stores the views handed over by the subclass after it has located them; they are final and
   * fixed for the life of this binding.
   */
  protected ItemColorPalatteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, View colorView, ImageView ivIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.colorView = colorView;
    this.ivIcon = ivIcon;
  }

  @NonNull
  public static ItemColorPalatteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemColorPalatteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated item to root only when attachToRoot is true.
    return ViewDataBinding.<ItemColorPalatteBinding>inflateInternal(inflater, R.layout.item_color_palatte, root, attachToRoot, component);
  }

  @NonNull
  public static ItemColorPalatteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemColorPalatteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemColorPalatteBinding>inflateInternal(inflater, R.layout.item_color_palatte, null, false, component);
  }

  @NonNull
  public static ItemColorPalatteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemColorPalatteBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from item_color_palatte; the layout id decides the
    // binding type, which makes the cast hold.
    return (ItemColorPalatteBinding)bind(component, view, R.layout.item_color_palatte);
  }
}
