/*
 * Binds a CategoryViewModel to an item_category row in two phases. setViewModel stores the model,
 * sets dirty bit 0x1 and requests a rebind. executeBindings later reads the model's name and
 * template adapter and hands them to the setMutableText and setAdapter extensions for the name
 * text and the recycler. Bit 0x2 stands for a full invalidate, which the constructor triggers so
 * the first pass always runs. Flags are read and cleared under the object's lock.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Shows the view model's category name and puts its template adapter on the row's recycler.
 */
public class ItemCategoryBindingImpl extends ItemCategoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the view-all text is found by id, in slot 3. The root, the name text and the
        // recycler get slots 0, 2 and 1 from their locating tags, which the constructor clears
        // afterwards.
        sViewsWithIds.put(com.talsalio.storiesedit.R.id.textViewAll, 3);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ItemCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // The tags used to locate these views are cleared once the bindings array is filled.
        this.mboundView0.setTag(null);
        this.textCategoryName.setTag(null);
        this.recyclerTemplates.setTag(null);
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
        // Id 6 is the property id that setViewModel reports through notifyPropertyChanged; any
        // other id is rejected with false and leaves the binding unchanged.
        if (6 == variableId) {
            setViewModel((com.talsalio.storiesedit.features.home.view.categories.CategoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.talsalio.storiesedit.features.home.view.categories.CategoryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR-ing keeps any pending invalidate bit, so a model set before the first pass still
            // gets a full bind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear in one locked step. A setViewModel that runs during this pass
            // sets its bit afresh and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
        com.talsalio.storiesedit.view.adapter.TemplateAdapter viewModelTemplateAdapter = null;
        com.talsalio.storiesedit.features.home.view.categories.CategoryViewModel viewModel = mViewModel;

        // The 0x3 mask covers a view model change (0x1) or a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model both locals stay null, and a null name and a null adapter
                // are still passed to the views. Example: after setViewModel on a bound row,
                // dirtyFlags is 0x1; 0x1 & 0x3 is nonzero, so both views are rewritten.
                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                    // read viewModel.templateAdapter
                    viewModelTemplateAdapter = viewModel.getTemplateAdapter();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Only the LiveData object is handed over. This binding registers no observer of its
            // own (onFieldChange returns false), so later name changes reach the text only through
            // whatever setMutableText does with it.
            com.talsalio.storiesedit.utility.ExtensionsKt.setMutableText(this.textCategoryName, viewModelName);
            com.talsalio.storiesedit.utility.ExtensionsKt.setAdapter(this.recyclerTemplates, viewModelTemplateAdapter);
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
