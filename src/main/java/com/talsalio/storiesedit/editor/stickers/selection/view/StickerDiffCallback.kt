package com.talsalio.storiesedit.editor.stickers.selection.view

import androidx.recyclerview.widget.DiffUtil
import com.talsalio.storiesedit.model.Sticker

/**
 * Sticker rows match by id; any other change (premium, thumbnail, name) rebinds the row.
 */
val STICKER_DIFF_CALLBACK: DiffUtil.ItemCallback<Sticker> = object : DiffUtil.ItemCallback<Sticker>() {
    override fun areItemsTheSame(oldItem: Sticker, newItem: Sticker) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Sticker, newItem: Sticker) = oldItem == newItem
}
