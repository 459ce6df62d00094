/*
 * A paged adapter for template collections that may add one extra row after the loaded items to
 * reflect a network state. Each view holder receives the click callback and the subscription use
 * case when it is created. Both must therefore be set on the adapter before holders are made,
 * because later changes do not reach existing holders. The networkState setter compares whether
 * the extra row is present before and after the change and sends the matching insert, remove or
 * change notification.
 */
package com.talsalio.storiesedit.features.home.view.collections

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.view.adapter.TemplateCollectionBannerVH
import com.talsalio.storiesedit.network.NetworkState

open class CollectionsAdapter : PagedListAdapter<TemplateCollection, TemplateCollectionVH>(TemplateCollectionBannerVH.DIFFER) {

    var onClick: ((TemplateCollection) -> Unit)? = null
    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    var networkState: NetworkState? = null
        set(newNetworkState) {
            val previousExtraRow = hasExtraRow()
            val previousState = networkState
            field = newNetworkState
            val newExtraRow = hasExtraRow()
            if (previousExtraRow != newExtraRow) {
                if (previousExtraRow) {
                    // itemCount is read after field is updated, so it no longer counts the extra
                    // row and equals that row's old position. For example, 10 items with the row
                    // at 10 gives notifyItemRemoved(10).
                    notifyItemRemoved(itemCount)
                } else {
                    // The new row sits right after the paged items, at position
                    // super.getItemCount().
                    notifyItemInserted(super.getItemCount())
                }
            } else if (newExtraRow && previousState != newNetworkState) {
                // The row is still shown but with a different state, for example LOADING changing
                // to a failure, so only the last position is redrawn.
                notifyItemChanged(itemCount - 1)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateCollectionVH {
        return TemplateCollectionVH.create(parent, viewType).apply {
            onCollectionClicked = onClick
            subscriptionStatus = subscriptionStatusUseCase
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    override fun onBindViewHolder(holder: TemplateCollectionVH, position: Int) {
        // The extra row's position lies past the paged items, so its holder gets a null entity.
        holder.entity = if (position < super.getItemCount()) getItem(position) else null
    }

    // An extra row is present while the network state is anything other than loaded
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState !== NetworkState.LOADED
    }
}
