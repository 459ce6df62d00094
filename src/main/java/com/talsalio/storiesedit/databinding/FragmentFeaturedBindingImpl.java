/*
 * Concrete binding for the featured fragment. The constructor maps 13 view slots, clears the
 * binding tags of the root and the three bound views, and schedules a full rebind. setViewModel
 * records the FeaturedViewModel and sets flag 0x1. executeBindings, which the runtime runs later,
 * takes both flags under the lock and reads the two adapters and the category name holder from the
 * model once. It hands them to extension helpers for the two recyclers and the category name text.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Puts the view model's non-featured collection adapter and featured category adapter on their
 * recyclers, and shows the featured category's name.
 */
public class FragmentFeaturedBindingImpl extends FragmentFeaturedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 are found through their binding tags, the rest by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.endGuideline, 4);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.shimmerRecyclerViewCategory, 5);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.shimmerRecyclerViewNotFeatured, 6);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.shimmerViewPagerFeatured, 7);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.startGuideline, 8);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.textCollection, 9);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.textViewAllCategories, 10);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.textViewAllCollections, 11);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.viewPagerFeatured, 12);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public FragmentFeaturedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 13 must exceed the highest slot index in sViewsWithIds, which is 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentFeaturedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, so each
        // index must match the view it is cast to. For example, slot 4 is the end guideline and
        // slot 3 is the category name text.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[5]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[6]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.viewpager2.widget.ViewPager2) bindings[12]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // These three views carried binding tags for mapping, and the tags are cleared now that
        // the slots are filled.
        this.recyclerViewCategory.setTag(null);
        this.recyclerViewNotFeatured.setTag(null);
        this.textCategoryName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate flag. The constructor's call replaces the all-ones
                // starting value, so the first pass binds even before a view model is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted; any other id returns false without touching the binding.
        if (6 == variableId) {
            setViewModel((com.talsalio.storiesedit.features.home.view.featured.FeaturedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.talsalio.storiesedit.features.home.view.featured.FeaturedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told now; the views change only when the requested rebind runs
        // later.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These start as null, so with no view model every setter below receives null.
        com.talsalio.storiesedit.view.adapter.FeaturedTemplateCollectionAdapter viewModelNonFeaturedAdapter = null;
        com.talsalio.storiesedit.view.adapter.TemplateAdapter viewModelFeaturedCategoryAdapter = null;
        // The LiveData holder itself is passed on, not its value. This binding registers no
        // observer on it, so it reads the holder again only when a new model is set or the binding
        // is invalidated.
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFeaturedCategoryName = null;
        com.talsalio.storiesedit.features.home.view.featured.FeaturedViewModel viewModel = mViewModel;

        // The 0x3 mask covers a view model change (0x1) or a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.nonFeaturedAdapter
                    viewModelNonFeaturedAdapter = viewModel.getNonFeaturedAdapter();
                    // read viewModel.featuredCategoryAdapter
                    viewModelFeaturedCategoryAdapter = viewModel.getFeaturedCategoryAdapter();
                    // read viewModel.featuredCategoryName
                    viewModelFeaturedCategoryName = viewModel.getFeaturedCategoryName();
                }
        }
        // For example, after setViewModel(model) the pass sees 0x1; 0x1 & 0x3 is nonzero, so the
        // values read above are applied. The first pass sees 0x2 and does the same. No other flag
        // exists, so every pass with flags set applies them.
        if ((dirtyFlags & 0x3L) != 0) {

            com.talsalio.storiesedit.utility.ExtensionsKt.setAdapter(this.recyclerViewCategory, viewModelFeaturedCategoryAdapter);
            com.talsalio.storiesedit.utility.ExtensionsKt.setAdapter(this.recyclerViewNotFeatured, viewModelNonFeaturedAdapter);
            com.talsalio.storiesedit.utility.ExtensionsKt.setMutableText(this.textCategoryName, viewModelFeaturedCategoryName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field or LiveData is registered, so field changes never trigger a rebind here.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
