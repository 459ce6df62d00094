/*
 * Exposes the two views of the editor page layout, a FrameView and a view named viewDisable, and
 * has no bindable variables. The inflate overloads all finish in inflateInternal with
 * fragment_editor_page, and bind uses the same layout id. The forms without a component use
 * DataBindingUtil.getDefaultComponent().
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
import com.talsalio.storiesedit.widgets.FrameView;

public abstract class FragmentEditorPageBinding extends ViewDataBinding {
  @NonNull
  public final FrameView frameView;

  @NonNull
  public final View viewDisable;

  /**
   * There is no view model field; the constructor only stores the two views handed over by the
   * concrete binding.
   */
  protected FragmentEditorPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameView frameView, View viewDisable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameView = frameView;
    this.viewDisable = viewDisable;
  }

  /**
   * When attachToRoot is true the new tree is added to root; when false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentEditorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditorPageBinding>inflateInternal(inflater, R.layout.fragment_editor_page, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout parameters apply.
   */
  @NonNull
  public static FragmentEditorPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditorPageBinding>inflateInternal(inflater, R.layout.fragment_editor_page, null, false, component);
  }

  /**
   * Wraps an existing view inflated from this layout.
   */
  @NonNull
  public static FragmentEditorPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditorPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEditorPageBinding)bind(component, view, R.layout.fragment_editor_page);
  }
}
