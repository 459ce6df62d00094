/*
 * Declares the binding for the stories preview screen: three view fields fixed at construction,
 * and a nullable StoriesPreviewViewModel that subclasses store through the abstract setter. Each
 * factory without a component falls back to DataBindingUtil's default component. It then delegates
 * to the overload that inflates or binds R.layout.activity_stories_preview, so the runtime returns
 * the concrete subclass.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.viewmodel.StoriesPreviewViewModel;

/**
 * Base binding for activity_stories_preview. It holds the page indicator, the close button and
 * the pager, and the StoriesPreviewViewModel variable.
 */
public abstract class ActivityStoriesPreviewBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ViewPager viewpager;

  @Bindable
  protected StoriesPreviewViewModel mStoriesPreviewViewModel;

  protected ActivityStoriesPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout indicator, ImageView ivClose, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.ivClose = ivClose;
    this.viewpager = viewpager;
  }

  /**
   * Implementations store the value in mStoriesPreviewViewModel, the field the getter reads.
   * Passing null clears the model.
   */
  public abstract void setStoriesPreviewViewModel(@Nullable StoriesPreviewViewModel storiesPreviewViewModel);

  @Nullable
  public StoriesPreviewViewModel getStoriesPreviewViewModel() {
    return mStoriesPreviewViewModel;
  }

  @NonNull
  public static ActivityStoriesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoriesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root, but the returned binding still refers to
    // the inflated layout's own root view.
    return ViewDataBinding.<ActivityStoriesPreviewBinding>inflateInternal(inflater, R.layout.activity_stories_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStoriesPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoriesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityStoriesPreviewBinding>inflateInternal(inflater, R.layout.activity_stories_preview, null, false, component);
  }

  @NonNull
  public static ActivityStoriesPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoriesPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree; the view should be the root inflated from
    // activity_stories_preview.
    return (ActivityStoriesPreviewBinding)bind(component, view, R.layout.activity_stories_preview);
  }
}
