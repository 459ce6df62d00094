/*
 * Declares the binding for the editor controls bottom bar, which exposes only the root view and
 * has no variables. The inflate and bind overloads without a component pass DataBindingUtil's
 * default component to the overloads that take one. Those inflate or bind
 * R.layout.bottom_bar_editor_controls through the ViewDataBinding runtime.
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
 * Binding for bottom_bar_editor_controls. It has no variables and exposes no views beyond the
 * root.
 */
public abstract class BottomBarEditorControlsBinding extends ViewDataBinding {
  /**
   * The concrete binding calls this with 0 local fields, since it observes nothing.
   */
  protected BottomBarEditorControlsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static BottomBarEditorControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarEditorControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is null, attachToRoot has no effect and the inflated view stays unattached.
    return ViewDataBinding.<BottomBarEditorControlsBinding>inflateInternal(inflater, R.layout.bottom_bar_editor_controls, root, attachToRoot, component);
  }

  @NonNull
  public static BottomBarEditorControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarEditorControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomBarEditorControlsBinding>inflateInternal(inflater, R.layout.bottom_bar_editor_controls, null, false, component);
  }

  @NonNull
  public static BottomBarEditorControlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarEditorControlsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from bottom_bar_editor_controls, because the runtime picks the binding
    // class by this layout id.
    return (BottomBarEditorControlsBinding)bind(component, view, R.layout.bottom_bar_editor_controls);
  }
}
