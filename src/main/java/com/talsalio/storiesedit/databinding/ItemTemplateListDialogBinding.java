/*
 * Typed handle for the item_template_list_dialog layout. Static factories inflate it or attach it
 * to an existing view. Each overload without a component argument passes DataBindingUtil's default
 * component to the deprecated overload, which calls ViewDataBinding with this layout's id and
 * casts the result.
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
 * Binding for item_template_list_dialog. It has no variables and exposes no views beyond the
 * root.
 */
public abstract class ItemTemplateListDialogBinding extends ViewDataBinding {
  /**
   * Only the base state is set up here; the subclass passes 0 for _localFieldCount.
   */
  protected ItemTemplateListDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemTemplateListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTemplateListDialogBinding>inflateInternal(inflater, R.layout.item_template_list_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplateListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root gets no layout params from a parent
    // until the caller adds it somewhere.
    return ViewDataBinding.<ItemTemplateListDialogBinding>inflateInternal(inflater, R.layout.item_template_list_dialog, null, false, component);
  }

  @NonNull
  public static ItemTemplateListDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateListDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTemplateListDialogBinding)bind(component, view, R.layout.item_template_list_dialog);
  }
}
