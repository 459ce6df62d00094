/*
 * Shows paged sticker collections in a RecyclerView, giving each new holder the click handler and
 * subscription use case. Setting networkState adds, removes or redraws one trailing status row
 * through change notifications. submitList hands each list to the paging base, then re-submits it
 * to a private differ on every later insertion.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import android.view.ViewGroup
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListUpdateCallback
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.models.StickerCollectionsUiModel
import com.talsalio.storiesedit.network.NetworkState

class StickerCollectionAdapter : PagedListAdapter<StickerCollectionsUiModel, StickerCollectionVH>(
    StickerCollectionsUiModel.DIFFER
) {

    /**
     * Both handlers are copied into a holder only when it is created, so set them before the first
     * holder exists.
     */
    var onCollectionClicked: ((StickerCollectionsUiModel) -> Unit)? = null
    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    private val differ = AsyncPagedListDiffer(
        object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        },
        AsyncDifferConfig.Builder(StickerCollectionsUiModel.DIFFER).build()
    )

    /**
     * True for a non-null state other than the exact NetworkState.LOADED instance; the check is by
     * identity, not equality.
     */
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState !== NetworkState.LOADED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerCollectionVH {
        return StickerCollectionVH.create(parent, viewType).apply {
            this.onClick = onCollectionClicked
            this.subscriptionStatus = subscriptionStatusUseCase
        }
    }

    override fun onBindViewHolder(holder: StickerCollectionVH, position: Int) {
        holder.entity = getItem(position)
    }

    var networkState: NetworkState? = null
        set(value) {
            // The old state and the old flag are captured before assigning, because hasExtraRow
            // reads the new value afterwards.
            val previousState = field
            val previousExtraRow = hasExtraRow()
            field = value
            val newExtraRow = hasExtraRow()
            // E.g. null to a loading state gives false then true, so a row is inserted after the
            // items; loading to LOADED removes it; two unequal non-loaded states redraw the last
            // position.
            if (previousExtraRow != newExtraRow) {
                if (previousExtraRow) {
                    notifyItemRemoved(itemCount)
                } else {
                    notifyItemInserted(super.getItemCount())
                }
            } else if (newExtraRow && previousState != field) {
                notifyItemChanged(itemCount - 1)
            }
        }

    override fun submitList(data: PagedList<StickerCollectionsUiModel>?) {
        super.submitList(data)
        data?.run {
            // Changes are reported relative to the snapshot taken now, and the list holds this
            // callback only weakly.
            addWeakCallback(
                snapshot(),
                object : PagedList.Callback() {
                    override fun onInserted(position: Int, count: Int) {
                        this@StickerCollectionAdapter.differ.submitList(data)
                    }

                    override fun onChanged(position: Int, count: Int) {}
                    override fun onRemoved(position: Int, count: Int) {}
                })
        }
    }
}
