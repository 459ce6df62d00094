/*
 * Shows a paged list of stickers with an optional trailing network-state row, and gives each
 * holder it creates the click handlers and the subscription use case. Each submitted PagedList
 * goes both to the base PagedListAdapter and to a second AsyncPagedListDiffer, and binding reads
 * from that second differ first. A callback resubmits the list to the second differ whenever pages
 * are inserted, so the two stay aligned.
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import android.view.ViewGroup
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.network.NetworkState

class StickerSelectionAdapter : PagedListAdapter<Sticker, StickerVH>(STICKER_DIFF_CALLBACK) {

    // Notifies the adapter when the extra network-state row appears, disappears or changes
    var networkState: NetworkState? = null
        set(value) {
            val previousState = field
            // The before and after states are compared. The row is removed or inserted when its
            // presence flips, and changed in place only when it stays but the state differs. For
            // example, going from null to LOADED sends no notification, since neither value shows
            // the row.
            val hadExtraRow = hasExtraRow()
            field = value
            val hasExtraRow = hasExtraRow()
            if (hadExtraRow != hasExtraRow) {
                if (hadExtraRow) {
                    notifyItemRemoved(itemCount)
                } else {
                    notifyItemInserted(itemCount)
                }
            } else if (hasExtraRow && previousState != networkState) {
                notifyItemChanged(itemCount - 1)
            }
        }

    var onStickerClicked: ((Sticker) -> Unit)? = null
    var onStickerLongClicked: ((Sticker) -> Unit)? = null
    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    private fun hasExtraRow(): Boolean {
        // This is an identity comparison, so only the LOADED instance itself hides the row.
        return networkState != null && networkState !== NetworkState.LOADED
    }

    private val differ = AsyncPagedListDiffer<Sticker>(this, STICKER_DIFF_CALLBACK)

    private var pagedListCallback: PagedList.Callback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerVH {
        val vh = StickerVH.Factory.create(parent, viewType)
        vh.onClick = onStickerClicked
        vh.onLongClick = onStickerLongClicked
        vh.subscriptionStatus = subscriptionStatusUseCase
        return vh
    }

    override fun onBindViewHolder(holder: StickerVH, position: Int) {
        try {
            val sticker = differ.getItem(position)
            holder.entity = sticker
        } catch (e: java.lang.IndexOutOfBoundsException) {
            // The differ may lag behind the adapter's list; bind from that list until it catches up
            holder.entity = getItem(position)
        }
    }

    override fun submitList(pagedList: PagedList<Sticker>?) {
        super.submitList(pagedList)
        differ.submitList(pagedList)
        // Keep the secondary differ in sync as new pages are loaded
        val callback = object : PagedList.Callback() {
            override fun onChanged(position: Int, count: Int) {
            }

            override fun onInserted(position: Int, count: Int) {
                differ.submitList(pagedList)
            }

            override fun onRemoved(position: Int, count: Int) {
            }
        }
        // The paged list only keeps a weak reference, so the adapter holds the callback
        pagedListCallback = callback
        // snapshot() gives the current contents as the baseline, so the callback fires only for
        // changes made after this point.
        pagedList?.addWeakCallback(pagedList.snapshot(), callback)
    }
}
