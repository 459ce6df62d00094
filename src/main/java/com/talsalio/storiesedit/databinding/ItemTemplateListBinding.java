/*
 * Declares the row binding for item_template_list: one ImageView plus four @Bindable inputs,
 * namely the click callback, a row's Data, the whole TemplateListResponse and a sort order. The
 * setters are abstract, so the subclass stores each value and schedules a rebind. The getters here
 * return whatever was last stored, which is null until set. The static inflate and bind overloads
 * build or attach an instance, and those without a component pass DataBindingUtil's default along.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.model.TemplateListResponse;
import com.talsalio.storiesedit.view.callback.OnTemplateItemClick;

/**
 * Base binding for item_template_list, one template row: its image, with the click callback,
 * the whole response, the row's data and its sort order as variables.
 */
public abstract class ItemTemplateListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * These fields are what the subclass setters write and its executeBindings reads; all four start
   * null.
   */
  @Bindable
  protected OnTemplateItemClick mCallback;

  @Bindable
  protected TemplateListResponse.Data mData;

  @Bindable
  protected TemplateListResponse mList;

  /**
   * Boxed Integer, so null is a distinct unset state; the subclass wires clicks only once it is
   * non-null.
   */
  @Bindable
  protected Integer mSortOrder;

  protected ItemTemplateListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  /**
   * An implementation must both store the value and mark it dirty, or the next rebind will not see
   * the change.
   */
  public abstract void setCallback(@Nullable OnTemplateItemClick callback);

  @Nullable
  public OnTemplateItemClick getCallback() {
    return mCallback;
  }

  public abstract void setData(@Nullable TemplateListResponse.Data data);

  @Nullable
  public TemplateListResponse.Data getData() {
    return mData;
  }

  public abstract void setList(@Nullable TemplateListResponse list);

  @Nullable
  public TemplateListResponse getList() {
    return mList;
  }

  public abstract void setSortOrder(@Nullable Integer sortOrder);

  /**
   * Returns the stored value only; it neither triggers a rebind nor reads from the views.
   */
  @Nullable
  public Integer getSortOrder() {
    return mSortOrder;
  }

  @NonNull
  public static ItemTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTemplateListBinding>inflateInternal(inflater, R.layout.item_template_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTemplateListBinding>inflateInternal(inflater, R.layout.item_template_list, null, false, component);
  }

  @NonNull
  public static ItemTemplateListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTemplateListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTemplateListBinding)bind(component, view, R.layout.item_template_list);
  }
}
