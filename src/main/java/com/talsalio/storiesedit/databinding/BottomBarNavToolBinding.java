/*
 * Declares the binding for the navigation tool bottom bar; it has no view fields or variables
 * beyond the root. Overloads without a component use DataBindingUtil's default component. They
 * forward to the versions that inflate or bind R.layout.bottom_bar_nav_tool through the
 * ViewDataBinding runtime, which returns the concrete subclass.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talsalio.storiesedit.R;

/**
 * Binding for bottom_bar_nav_tool. It has no variables and exposes no views beyond the root.
 */
public abstract class BottomBarNavToolBinding extends ViewDataBinding {
  /**
   * The concrete binding calls this after mapping the root, passing 0 observed fields.
   */
  protected BottomBarNavToolBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static BottomBarNavToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarNavToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomBarNavToolBinding>inflateInternal(inflater, R.layout.bottom_bar_nav_tool, root, attachToRoot, component);
  }

  @NonNull
  public static BottomBarNavToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarNavToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached view tree, which the caller must add to a parent
    // itself.
    return ViewDataBinding.<BottomBarNavToolBinding>inflateInternal(inflater, R.layout.bottom_bar_nav_tool, null, false, component);
  }

  @NonNull
  public static BottomBarNavToolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarNavToolBinding bind(@NonNull View view, @Nullable Object component) {
    // Relies on the view having been inflated from bottom_bar_nav_tool, since the binding class is
    // chosen by that layout id.
    return (BottomBarNavToolBinding)bind(component, view, R.layout.bottom_bar_nav_tool);
  }
}
