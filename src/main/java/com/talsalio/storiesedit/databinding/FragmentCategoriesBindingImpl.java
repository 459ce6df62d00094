/*
 * Binds the categories layout: on each pass it reads the category adapter from the
 * CategoriesViewModel and hands it to the categories recycler through ExtensionsKt.setAdapter.
 * setViewModel and invalidateAll only set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits and applies the adapter when any are set. No
 * observable fields are registered, so a later change to the view model's adapter property is not
 * picked up until setViewModel or invalidateAll runs again.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentCategoriesBindingImpl extends FragmentCategoriesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the progress bar is found by id (slot 2); the recycler at slot 1 and the root at
        // slot 0 are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talsalio.storiesedit.drafts.R.id.progressBar, 2);
    }

    public FragmentCategoriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentCategoriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.recyclerCategories.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit 0x2, replacing the all-ones starting value, so the first pass
        // applies the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 6 is accepted; other ids return false.
        if (6 == variableId) {
            setViewModel((com.talsalio.storiesedit.features.home.view.categories.CategoriesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.talsalio.storiesedit.features.home.view.categories.CategoriesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps bits set during this pass for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talsalio.storiesedit.view.adapter.CategoryAdapter viewModelCategoryAdapter = null;
        com.talsalio.storiesedit.features.home.view.categories.CategoriesViewModel viewModel = mViewModel;

        // Either bit 0x1 (view model) or 0x2 (full refresh) triggers the read. With a null view
        // model the adapter stays null, and null is passed on to setAdapter.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.categoryAdapter
                    viewModelCategoryAdapter = viewModel.getCategoryAdapter();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.talsalio.storiesedit.utility.ExtensionsKt.setAdapter(this.recyclerCategories, viewModelCategoryAdapter);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
