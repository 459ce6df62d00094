/*
 * Typed base for the item_collection_profile_layout header. It keeps the cover image and four text
 * views as final fields, set once by the subclass constructor, plus a TemplateListViewModel
 * reference that setViewModel writes and getViewModel reads back. The static inflate overloads
 * build the layout from R.layout.item_collection_profile_layout, and the bind overloads wrap an
 * existing view; overloads without a component forward DataBindingUtil.getDefaultComponent().
 */
package com.talsalio.storiesedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel;

/**
 * Base binding for item_collection_profile_layout, the collection profile header: cover image,
 * name, website, industry and Instagram name, with the TemplateListViewModel variable.
 */
public abstract class ItemCollectionProfileLayoutBinding extends ViewDataBinding {
  /**
   * View fields are assigned only in the constructor and never reassigned, so callers can hold
   * them for the life of the binding.
   */
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final MaterialTextView instagramUsername;

  @NonNull
  public final MaterialTextView profileIndustry;

  @NonNull
  public final MaterialTextView profileWebsite;

  @NonNull
  public final MaterialTextView templateName;

  /**
   * Null until setViewModel is called; nothing in this base class reads it apart from
   * getViewModel.
   */
  @Bindable
  protected TemplateListViewModel mViewModel;

  /**
   * The subclass passes the views in the order coverImage, instagramUsername, profileIndustry,
   * profileWebsite, templateName. All four text arguments share one type, so swapping two of them
   * would attach the wrong views to the fields without any error.
   */
  protected ItemCollectionProfileLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView coverImage, MaterialTextView instagramUsername,
      MaterialTextView profileIndustry, MaterialTextView profileWebsite,
      MaterialTextView templateName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.instagramUsername = instagramUsername;
    this.profileIndustry = profileIndustry;
    this.profileWebsite = profileWebsite;
    this.templateName = templateName;
  }

  /**
   * Implementations store the model and schedule a rebind rather than touching the views directly.
   */
  public abstract void setViewModel(@Nullable TemplateListViewModel viewModel);

  @Nullable
  public TemplateListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemCollectionProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCollectionProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the header is added to root during inflation; otherwise root only
    // supplies layout parameters and may be null.
    return ViewDataBinding.<ItemCollectionProfileLayoutBinding>inflateInternal(inflater, R.layout.item_collection_profile_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCollectionProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCollectionProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the header view comes back detached and without container layout
    // parameters.
    return ViewDataBinding.<ItemCollectionProfileLayoutBinding>inflateInternal(inflater, R.layout.item_collection_profile_layout, null, false, component);
  }

  @NonNull
  public static ItemCollectionProfileLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCollectionProfileLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout; the cast relies on the layout id choosing
    // this binding class.
    return (ItemCollectionProfileLayoutBinding)bind(component, view, R.layout.item_collection_profile_layout);
  }
}
