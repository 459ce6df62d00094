/*
 * Shows favorite stickers as a diffed list. The adapter passes its callbacks and subscription use
 * case to each new holder and binds items by assigning `entity`.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.db.models.StickerFavorite

class StickerFavoritesCollectionAdapter :
    ListAdapter<StickerFavorite, StickerFavoriteVH>(StickerFavorite.DIFF_CALLBACK) {

    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null
    var onFavoriteRemoved: ((StickerFavorite) -> Unit)? = null
    var onStickerSelected: ((StickerFavorite) -> Unit)? = null
    /**
     * The properties are copied when a holder is created, so set them before the first layout;
     * later changes never reach holders that already exist.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerFavoriteVH =
        StickerFavoriteVH.create(parent, viewType).also {
            it.onItemClicked = onStickerSelected
            it.onRemoveRequested = onFavoriteRemoved
            it.subscriptionStatus = subscriptionStatusUseCase
        }

    override fun onBindViewHolder(holder: StickerFavoriteVH, position: Int) {
        // Assigning `entity` runs the holder's full bind in its setter.
        holder.entity = getItem(position)
    }
}
