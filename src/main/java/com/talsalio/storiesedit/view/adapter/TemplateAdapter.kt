/*
 * Shows template items through a ListAdapter, which diffs submitted lists with DIFFER. Each
 * TemplateVH receives the subscription use case, the width flag and the click callbacks once, when
 * it is created. After that, binding a row only sets the holder's entity.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateListResponse

class TemplateAdapter(private val fixedItemWidth: Boolean) : ListAdapter<TemplateListResponse.Data, TemplateVH>(DIFFER) {

    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    var featured: Boolean = false

    var onTemplateClick : ((template: TemplateListResponse.Data) -> Unit)? = null

    var onTemplateLongPress : ((template: TemplateListResponse.Data) -> Boolean)? = null

    /**
     * The current values are copied into each holder, so a callback or use case set after some
     * holders exist does not reach those holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateVH {
        return TemplateVH.create(parent, viewType).apply {
            subscribed = subscriptionStatusUseCase
            fixedWidth = fixedItemWidth
            onClick = onTemplateClick
            onLongPress = onTemplateLongPress
        }
    }

    override fun onBindViewHolder(holder: TemplateVH, position: Int) {
        holder.entity = getItem(position)
    }
}
