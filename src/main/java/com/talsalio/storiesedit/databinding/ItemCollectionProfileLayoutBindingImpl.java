/*
 * Concrete binding for the collection profile header. The constructor maps the root into slot 0
 * and the five views with ids into slots 1 to 5, passes them to the parent fields and invalidates
 * everything. setViewModel records the model and sets dirty bit 0x1, but executeBindings only
 * clears the flags. Neither a new model nor an invalidate changes any view; the model is just
 * available through getViewModel.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the TemplateListViewModel for the profile header. TemplateListFragment fills the header
 * views itself, so no expression reads the view model.
 */
public class ItemCollectionProfileLayoutBindingImpl extends ItemCollectionProfileLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the private constructor: 1 cover image, 2
        // username, 3 industry, 4 website, 5 name. The array size of 6 passed to mapBindings
        // leaves slot 0 for the root.
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.coverImage, 1);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.instagramUsername, 2);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.profileIndustry, 3);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.profileWebsite, 4);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.templateName, 5);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ItemCollectionProfileLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCollectionProfileLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the root's locating tag before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-invalidate bit; bit 0x1 belongs to the view model.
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
        // Accepts only property id 6, the one setViewModel announces; other ids return false and
        // leave the model unchanged.
        if (6 == variableId) {
            setViewModel((com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets the model bit without clearing an invalidate bit that is already pending.
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered for property 6 are told before the rebind request, and mViewModel
        // is already assigned, so getViewModel returns the new value to them.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock is all this pass does;
            // hasPendingBindings returns false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
