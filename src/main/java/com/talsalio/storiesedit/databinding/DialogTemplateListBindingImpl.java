/*
 * Binds the template-list dialog layout, which has a coordinator root, an app bar, a collapsing
 * toolbar holding an included profile layout, a recycler and a progress bar, and passes one
 * TemplateListViewModel down to the included binding. mapBindings finds the views once. After
 * that, state changes only set bits in mDirtyFlags and request a rebind, and executeBindings later
 * reads and clears those bits to decide what to push. The included binding is registered as local
 * field 0, so its own changes arrive through onFieldChange, and invalidateAll, hasPendingBindings
 * and setLifecycleOwner all forward to it to keep both bindings in step.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class DialogTemplateListBindingImpl extends DialogTemplateListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are six slots: the included profile layout is found inside the view at slot 1 and
        // its binding goes into slot 2, matching the casts in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
            1, new String[] {"item_collection_profile_layout"},
            new int[] {2}, new int[] {com.talsalio.storiesedit.R.layout.item_collection_profile_layout});
        // Views looked up by id fill slots 3 to 5; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.appbar, 3);
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.recycler, 4);
        sViewsWithIds.put(com.talsalio.storiesedit.drafts.R.id.progressBar, 5);
    }

    public DialogTemplateListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogTemplateListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding registered just
        // below.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1]
            , (com.talsalio.storiesedit.databinding.ItemCollectionProfileLayoutBinding) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            );
        // Clearing the binding tags leaves the collapsing toolbar and root as plain views once
        // mapping is done.
        this.collapsing.setTag(null);
        setContainedBinding(this.itemCollectionProfileLayout);
        this.root.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with 0x4, so the first pass pushes the view model
        // even when it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Also marks the included binding fully dirty, so a single rebind refreshes both.
        itemCollectionProfileLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings count as pending if either this binding or the included one still has dirty
        // bits.
        if (itemCollectionProfileLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted; any other id stores nothing and returns false.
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same owner, so any lifecycle-aware observation inside it
        // follows this binding's lifecycle.
        itemCollectionProfileLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemCollectionProfileLayout((com.talsalio.storiesedit.databinding.ItemCollectionProfileLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemCollectionProfileLayout(com.talsalio.storiesedit.databinding.ItemCollectionProfileLayoutBinding ItemCollectionProfileLayout, int fieldId) {
        // Only field 0 of the included binding sets bit 0x1; other field ids are ignored and
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set by another thread during this
            // pass wait for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel viewModel = mViewModel;
        // Mask 0x6 covers the view model bit and the full-refresh bit, so a change reported only
        // by the included binding (0x1) skips this push. Example: right after construction the
        // flags are 0x4, 0x4 & 0x6 is nonzero, and the view model is pushed.
        if ((dirtyFlags & 0x6L) != 0) {

            itemCollectionProfileLayout.setViewModel(viewModel);
        }
        // Runs the included binding's pending work within this same pass.
        executeBindingsOn(itemCollectionProfileLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemCollectionProfileLayout
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
