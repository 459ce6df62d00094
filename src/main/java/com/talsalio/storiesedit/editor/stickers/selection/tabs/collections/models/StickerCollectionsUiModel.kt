/*
 * Row model for a list of sticker collections. Its DiffUtil callback treats two rows as the same
 * item when their ids match. It treats them as changed when any field differs.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.models

import androidx.recyclerview.widget.DiffUtil

data class StickerCollectionsUiModel(
    val id: String?,
    val image: String?,
    val title: String?,
    val premium: Boolean
) {
    companion object {
        val DIFFER = object : DiffUtil.ItemCallback<StickerCollectionsUiModel>() {
            override fun areItemsTheSame(
                oldItem: StickerCollectionsUiModel,
                newItem: StickerCollectionsUiModel
            ) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: StickerCollectionsUiModel,
                newItem: StickerCollectionsUiModel
            ) =
                oldItem == newItem
        }
    }
}
