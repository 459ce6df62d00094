/*
 * Declares typed handles for every view of the featured layout plus the bindable
 * FeaturedViewModel, and provides static inflate and bind factories that all resolve to the
 * fragment_featured layout. The constructor only stores, in parameter order, the views handed to
 * it by a concrete subclass, which also supplies setViewModel. The overloads without a component
 * use DataBindingUtil.getDefaultComponent(). getViewModel returns whatever was last stored in
 * mViewModel.
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.features.home.view.featured.FeaturedViewModel;

public abstract class FragmentFeaturedBinding extends ViewDataBinding {
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final RecyclerView recyclerViewCategory;

  @NonNull
  public final RecyclerView recyclerViewNotFeatured;

  @NonNull
  public final ShimmerFrameLayout shimmerRecyclerViewCategory;

  @NonNull
  public final ShimmerFrameLayout shimmerRecyclerViewNotFeatured;

  @NonNull
  public final ShimmerFrameLayout shimmerViewPagerFeatured;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView textCategoryName;

  @NonNull
  public final TextView textCollection;

  @NonNull
  public final TextView textViewAllCategories;

  @NonNull
  public final TextView textViewAllCollections;

  @NonNull
  public final ViewPager2 viewPagerFeatured;

  /**
   * Holds the last value passed to setViewModel and stays null until then.
   */
  @Bindable
  protected FeaturedViewModel mViewModel;

  /**
   * The parameters are positional, and several share a type (two Guidelines, two RecyclerViews,
   * three ShimmerFrameLayouts and four TextViews). Passing them in the wrong order still compiles
   * but assigns the wrong views to these fields.
   */
  protected FragmentFeaturedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline endGuideline, RecyclerView recyclerViewCategory, RecyclerView recyclerViewNotFeatured,
      ShimmerFrameLayout shimmerRecyclerViewCategory,
      ShimmerFrameLayout shimmerRecyclerViewNotFeatured,
      ShimmerFrameLayout shimmerViewPagerFeatured, Guideline startGuideline, TextView textCategoryName,
      TextView textCollection, TextView textViewAllCategories, TextView textViewAllCollections,
      ViewPager2 viewPagerFeatured) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endGuideline = endGuideline;
    this.recyclerViewCategory = recyclerViewCategory;
    this.recyclerViewNotFeatured = recyclerViewNotFeatured;
    this.shimmerRecyclerViewCategory = shimmerRecyclerViewCategory;
    this.shimmerRecyclerViewNotFeatured = shimmerRecyclerViewNotFeatured;
    this.shimmerViewPagerFeatured = shimmerViewPagerFeatured;
    this.startGuideline = startGuideline;
    this.textCategoryName = textCategoryName;
    this.textCollection = textCollection;
    this.textViewAllCategories = textViewAllCategories;
    this.textViewAllCollections = textViewAllCollections;
    this.viewPagerFeatured = viewPagerFeatured;
  }

  public abstract void setViewModel(@Nullable FeaturedViewModel viewModel);

  @Nullable
  public FeaturedViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * When attachToRoot is true the tree is added to root; when false, root is used only for layout
   * parameters.
   */
  @NonNull
  public static FragmentFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFeaturedBinding>inflateInternal(inflater, R.layout.fragment_featured, root, attachToRoot, component);
  }

  /**
   * Uses no parent and no attach, so no parent layout parameters apply.
   */
  @NonNull
  public static FragmentFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFeaturedBinding>inflateInternal(inflater, R.layout.fragment_featured, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  @NonNull
  public static FragmentFeaturedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFeaturedBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFeaturedBinding)bind(component, view, R.layout.fragment_featured);
  }
}
