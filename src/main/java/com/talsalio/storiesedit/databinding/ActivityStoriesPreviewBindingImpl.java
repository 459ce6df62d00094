/*
 * Concrete binding for the stories preview screen. The constructor maps the views, tags the root
 * and marks everything dirty. setStoriesPreviewViewModel records the model, sets flag 0x1 and
 * requests a rebind. executeBindings, which the runtime runs later, swaps the flags out under the
 * lock and then sets or clears the close button's click listener.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Wires the close button to the view model's onCloseClicked.
 */
public class ActivityStoriesPreviewBindingImpl extends ActivityStoriesPreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.indicator, 2);
        // The close button is not listed here, so slot 1 is found through its binding tag; slots 2
        // and 3 are found by id.
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.viewpager, 3);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivityStoriesPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityStoriesPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order: indicator is slot 2
        // and ivClose is slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // Once mapping is done, the close button no longer needs its binding tag, so it is
        // cleared.
        this.ivClose.setTag(null);
        setRootTag(root);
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
        // Any other variable id returns false, which tells the caller that this layout has no such
        // variable.
        if (5 == variableId) {
            setStoriesPreviewViewModel((com.talsalio.storiesedit.viewmodel.StoriesPreviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStoriesPreviewViewModel(@Nullable com.talsalio.storiesedit.viewmodel.StoriesPreviewViewModel StoriesPreviewViewModel) {
        this.mStoriesPreviewViewModel = StoriesPreviewViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners of property 5 hear of the change at once; the views update only when the
        // requested rebind runs.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter that runs meanwhile
            // leaves a fresh flag for the next pass instead of being lost. For example, a model
            // set during this pass leaves 0x1 pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talsalio.storiesedit.viewmodel.StoriesPreviewViewModel storiesPreviewViewModel = mStoriesPreviewViewModel;

        // The 0x3 mask covers a view model change (0x1) or a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

            // A click while no view model is set does nothing.
            this.ivClose.setOnClickListener(storiesPreviewViewModel == null ? null : v -> storiesPreviewViewModel.onCloseClicked());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): storiesPreviewViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
