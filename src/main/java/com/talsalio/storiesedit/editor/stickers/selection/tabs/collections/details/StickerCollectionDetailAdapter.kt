/*
 * Feeds a submitted list of Sticker items into StickerVH holders, and STICKER_DIFF_CALLBACK
 * decides which rows change when a new list arrives. The three callback and use-case properties
 * are handed to each holder when it is created, while binding only assigns the item at the
 * position.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.stickers.selection.view.STICKER_DIFF_CALLBACK
import com.talsalio.storiesedit.editor.stickers.selection.view.StickerVH
import com.talsalio.storiesedit.model.Sticker

/**
 * Adapter for providing the stickers of a collection detail list
 */
class StickerCollectionDetailAdapter : ListAdapter<Sticker, StickerVH>(STICKER_DIFF_CALLBACK) {

    /**
     * These three are read only in onCreateViewHolder, so set them before holders are created;
     * holders made earlier keep the values they were given.
     */
    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null
    var onStickerClicked: ((Sticker) -> Unit)? = null
    var onStickerLongClicked: ((Sticker) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerVH {
        return StickerVH.create(parent, viewType).apply {
            onClick = onStickerClicked
            onLongClick = onStickerLongClicked
            subscriptionStatus = subscriptionStatusUseCase
        }
    }
    override fun onBindViewHolder(holder: StickerVH, position: Int) {
        // A recycled holder keeps its creation-time callbacks; only its entity is replaced here.
        holder.entity = getItem(position)

    }


}
