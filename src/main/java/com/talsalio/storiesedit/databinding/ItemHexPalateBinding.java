/*
 * Typed handle over item_hex_palate, one keypad cell with a value container, a cancel icon, a
 * picker icon and a value text. The four views are final fields filled once by the subclass
 * constructor. No variable exists, so callers work on the views directly. Static inflate overloads
 * create the layout, bind overloads wrap an existing view, and those without a component forward
 * DataBindingUtil.getDefaultComponent().
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talsalio.storiesedit.R;

/**
 * Binding for item_hex_palate, one key of the hex keypad. It has no variables; HexPalatesAdapter
 * shows the picker, the digit or the cancel view itself.
 */
public abstract class ItemHexPalateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHexValue;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivPicker;

  @NonNull
  public final TextView tvValue;

  /**
   * ivCancel and ivPicker share a type, so the argument order alone decides which field gets which
   * image.
   */
  protected ItemHexPalateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHexValue, ImageView ivCancel, ImageView ivPicker, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHexValue = clHexValue;
    this.ivCancel = ivCancel;
    this.ivPicker = ivPicker;
    this.tvValue = tvValue;
  }

  @NonNull
  public static ItemHexPalateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHexPalateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the cell is added to root during inflation; otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<ItemHexPalateBinding>inflateInternal(inflater, R.layout.item_hex_palate, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHexPalateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHexPalateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHexPalateBinding>inflateInternal(inflater, R.layout.item_hex_palate, null, false, component);
  }

  @NonNull
  public static ItemHexPalateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHexPalateBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from item_hex_palate; the layout id makes the cast
    // match.
    return (ItemHexPalateBinding)bind(component, view, R.layout.item_hex_palate);
  }
}
