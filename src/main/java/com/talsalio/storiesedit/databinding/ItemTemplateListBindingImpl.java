/*
 * Fills one template row from four inputs. Each setter stores its value in the parent's field, ORs
 * its own bit into mDirtyFlags, notifies listeners and requests a rebind. executeBindings then
 * takes the flags under the lock and redoes only the work those bits call for: it reloads the
 * image when data changed and rebuilds the root's click listeners when any input changed.
 * invalidateAll sets a fifth bit that both masks include, so construction triggers both steps.
 */
package com.talsalio.storiesedit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Loads the row's image and hands clicks and long clicks to the callback with the list, the data
 * and the sort order.
 */
public class ItemTemplateListBindingImpl extends ItemTemplateListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings finds the image by its binding tag instead, which is why
        // the constructor clears image's tag as well.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ItemTemplateListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots hold the root at 0 and the image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemTemplateListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.image.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set; it stands for a full refresh and falls inside both the
                // 0x12 and the 0x1f mask in executeBindings.
                mDirtyFlags = 0x10L;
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
        // The ids 1 to 4 match the ones each setter passes to notifyPropertyChanged; any other id
        // changes nothing and returns false.
        if (1 == variableId) {
            setCallback((com.talsalio.storiesedit.view.callback.OnTemplateItemClick) variable);
        }
        else if (2 == variableId) {
            setData((com.talsalio.storiesedit.model.TemplateListResponse.Data) variable);
        }
        else if (3 == variableId) {
            setList((com.talsalio.storiesedit.model.TemplateListResponse) variable);
        }
        else if (4 == variableId) {
            setSortOrder((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.talsalio.storiesedit.view.callback.OnTemplateItemClick Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setData(@Nullable com.talsalio.storiesedit.model.TemplateListResponse.Data Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 is in both masks, so new data both reloads the image and rebuilds the
            // listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setList(@Nullable com.talsalio.storiesedit.model.TemplateListResponse List) {
        this.mList = List;
        synchronized(this) {
            // Bit 0x4 lies only in the 0x1f mask. Setting list alone gives flags 0x4, and 0x4 &
            // 0x12 = 0, so the image is left as it is while the listeners are rebuilt.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setSortOrder(@Nullable java.lang.Integer SortOrder) {
        this.mSortOrder = SortOrder;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a setter that runs during the
            // rebind leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talsalio.storiesedit.view.callback.OnTemplateItemClick callback = mCallback;
        com.talsalio.storiesedit.model.TemplateListResponse.Data data = mData;
        com.talsalio.storiesedit.model.TemplateListResponse list = mList;
        // The lambdas below capture these locals, so a listener keeps this pass's values until a
        // later rebind replaces it.
        java.lang.Integer sortOrder = mSortOrder;
        java.lang.String dataImageUrl = null;

        // The 0x12 mask covers a data change (0x2) or a full invalidate (0x10).
        if ((dirtyFlags & 0x12L) != 0) {

                if (data != null) {
                    // read data.imageUrl
                    dataImageUrl = data.getImageUrl();
                }
        }
        // Without an image url the image is cleared.
        if ((dirtyFlags & 0x12L) != 0) {
            if (dataImageUrl != null) {
                com.talsalio.storiesedit.view.adapter.CustomBindingsKt.loadImage(this.image, dataImageUrl);
            }
            else {
                this.image.setImageDrawable(null);
            }
        }
        // Any variable change gives the row new listeners. A click does nothing until all four
        // variables are set.
        if ((dirtyFlags & 0x1fL) != 0) {
            if (callback != null && data != null && list != null && sortOrder != null) {
                this.mboundView0.setOnClickListener(v -> callback.onItemClicked(v, list, data, sortOrder));
                this.mboundView0.setOnLongClickListener(v -> {
                    callback.onItemLongClicked(v, list, data, sortOrder);
                    // Returning true consumes the long click, so it is not also handled as a
                    // normal click.
                    return true;
                });
            }
            else {
                this.mboundView0.setOnClickListener(null);
                this.mboundView0.setOnLongClickListener(null);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): data
        flag 2 (0x4L): list
        flag 3 (0x8L): sortOrder
        flag 4 (0x10L): null
    flag mapping end*/
}
