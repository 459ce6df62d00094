/*
 * Typed base for the item_category row. It keeps the recycler, the name text and the view-all text
 * as final fields, and the current CategoryViewModel in mViewModel, which the subclass writes
 * through setViewModel and getViewModel returns. Static inflate and bind overloads create or
 * attach the binding; the ones without a component forward DataBindingUtil.getDefaultComponent()
 * to the overloads that take one.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.features.home.view.categories.CategoryViewModel;

/**
 * Base binding for item_category: the category name, its horizontal template list and the
 * "view all" text, with the CategoryViewModel variable.
 */
public abstract class ItemCategoryBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerTemplates;

  @NonNull
  public final TextView textCategoryName;

  @NonNull
  public final TextView textViewAll;

  /**
   * Null until setViewModel runs; getViewModel returns whatever was last set, including null.
   */
  @Bindable
  protected CategoryViewModel mViewModel;

  protected ItemCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerTemplates, TextView textCategoryName, TextView textViewAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerTemplates = recyclerTemplates;
    this.textCategoryName = textCategoryName;
    this.textViewAll = textViewAll;
  }

  /**
   * Implementations store the model and schedule a rebind, so the views update on the next binding
   * pass rather than inside this call.
   */
  public abstract void setViewModel(@Nullable CategoryViewModel viewModel);

  @Nullable
  public CategoryViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row is only given root's layout parameters and is not added to
    // it.
    return ViewDataBinding.<ItemCategoryBinding>inflateInternal(inflater, R.layout.item_category, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryBinding>inflateInternal(inflater, R.layout.item_category, null, false, component);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for an existing item_category view; the cast follows from the layout id
    // picking this type.
    return (ItemCategoryBinding)bind(component, view, R.layout.item_category);
  }
}
