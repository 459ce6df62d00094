/*
 * Feeds paged template items into a RecyclerView and hands each new holder the click, long-press,
 * width and subscription settings held on the adapter. These settings are copied only in
 * onCreateViewHolder, so they must be assigned before the list creates holders; a later change
 * reaches only holders created after it. DIFFER lets the paged list tell a changed item (same
 * uuid, unequal data) from a different one.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateListResponse

class TemplatePagedAdapter(private val fixedItemWidth: Boolean) :
    PagedListAdapter<TemplateListResponse.Data, TemplateVH>(DIFFER) {

    var featured = false
    var onTemplateClick: ((templateResponse: TemplateListResponse.Data) -> Unit)? = null
    var onTemplateLongPress: ((templateResponse: TemplateListResponse.Data) -> Boolean)? = null
    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    override fun onBindViewHolder(holder: TemplateVH, position: Int) {
        // With paging placeholders getItem can return null; the holder's entity setter then stores
        // null and leaves the views as they were.
        holder.entity = getItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateVH {
        return TemplateVH.create(parent, viewType).apply {
            this.subscribed = subscriptionStatusUseCase
            this.fixedWidth = fixedItemWidth
            this.onClick = onTemplateClick
            this.onLongPress = onTemplateLongPress
        }
    }
}

/**
 * Identity is by uuid and content by equals, so an item whose uuid is kept but whose data differs
 * is rebound in place rather than removed and inserted.
 */
internal val DIFFER = object : DiffUtil.ItemCallback<TemplateListResponse.Data>() {
    override fun areItemsTheSame(
        oldItem: TemplateListResponse.Data,
        newItem: TemplateListResponse.Data
    ): Boolean = oldItem.uuid == newItem.uuid

    override fun areContentsTheSame(
        oldItem: TemplateListResponse.Data,
        newItem: TemplateListResponse.Data
    ): Boolean = oldItem == newItem

}
