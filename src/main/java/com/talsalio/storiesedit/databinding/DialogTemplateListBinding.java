/*
 * Declares the binding for the template list dialog. It has six view fields fixed at construction,
 * among them a nested binding for the included collection profile header. It also has a nullable
 * TemplateListViewModel that subclasses store through setViewModel. Each inflate and bind overload
 * without a component uses DataBindingUtil's default component and forwards to the overload that
 * inflates or binds R.layout.dialog_template_list, so the runtime returns the concrete subclass.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel;

/**
 * Base binding for dialog_template_list: the app bar with the collection profile header, the
 * template list and its progress bar, with the TemplateListViewModel variable.
 */
public abstract class DialogTemplateListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  /**
   * Holds the included layout's own binding, so the included layout's views are reached through
   * this field rather than directly.
   */
  @NonNull
  public final ItemCollectionProfileLayoutBinding itemCollectionProfileLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Do not confuse this field with getRoot() from ViewDataBinding, or with the parent parameter
   * named root in the static inflate methods.
   */
  @NonNull
  public final CoordinatorLayout root;

  @Bindable
  protected TemplateListViewModel mViewModel;

  protected DialogTemplateListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, CollapsingToolbarLayout collapsing,
      ItemCollectionProfileLayoutBinding itemCollectionProfileLayout, ProgressBar progressBar,
      RecyclerView recycler, CoordinatorLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.collapsing = collapsing;
    this.itemCollectionProfileLayout = itemCollectionProfileLayout;
    this.progressBar = progressBar;
    this.recycler = recycler;
    this.root = root;
  }

  /**
   * Implementations are expected to store the model in mViewModel, the field getViewModel reads;
   * null is allowed.
   */
  public abstract void setViewModel(@Nullable TemplateListViewModel viewModel);

  @Nullable
  public TemplateListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot only has an effect when a parent is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTemplateListBinding>inflateInternal(inflater, R.layout.dialog_template_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogTemplateListBinding>inflateInternal(inflater, R.layout.dialog_template_list, null, false, component);
  }

  @NonNull
  public static DialogTemplateListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTemplateListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be a dialog_template_list root for this cast to hold.
    return (DialogTemplateListBinding)bind(component, view, R.layout.dialog_template_list);
  }
}
