/*
 * Typed handle over the fragment_home layout. Its static factories either inflate
 * R.layout.fragment_home or attach to a view that is already inflated, and each returns a subclass
 * that fills the three view fields once in its constructor. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the ones that take one, so both paths end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.widget.LockableViewPager;

/**
 * Binding for fragment_home. It has no variables and exposes the coordinator root, the tabs and
 * the home pager.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LockableViewPager viewPagerMain;

  /**
   * Called by the concrete binding after it has located the views. _localFieldCount is how many
   * observable fields the subclass tracks. The view references are stored final, so they stay the
   * same for the life of this binding.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinator, TabLayout tabLayout, LockableViewPager viewPagerMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinator = coordinator;
    this.tabLayout = tabLayout;
    this.viewPagerMain = viewPagerMain;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container until something adds it.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for a view already inflated from fragment_home; the cast holds because
    // the layout id selects this binding type.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
