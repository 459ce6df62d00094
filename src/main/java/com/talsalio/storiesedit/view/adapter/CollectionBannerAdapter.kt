/*
 * Binds TemplateCollection banners using ListAdapter diffing with the holder's DIFFER. Each holder
 * receives the click callback and the subscription-status use case once, at creation, so both must
 * be set on the adapter before the list is submitted; binding only hands over the item.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateCollection

class CollectionBannerAdapter : ListAdapter<TemplateCollection, TemplateCollectionBannerVH>(TemplateCollectionBannerVH.DIFFER) {

    var onCollectionClicked: ((collection: TemplateCollection) -> Unit)? = null
    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateCollectionBannerVH {
        val vh = TemplateCollectionBannerVH.create(parent, viewType)
        vh.onClick = onCollectionClicked
        // Like onClick, this is copied into the holder once, so a later change reaches only
        // holders created after it.
        vh.subscriptionStatus = subscriptionStatusUseCase
        return vh
    }

    override fun onBindViewHolder(holder: TemplateCollectionBannerVH, position: Int) {
        val entity = getItem(position)
        holder.entity = entity
    }
}
