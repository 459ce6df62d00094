/*
 * Defines the fixed "all" grouping, whose id, name and icon never change. Only selected varies,
 * and it alone decides data-class equality.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models

import androidx.recyclerview.widget.DiffUtil
import com.talsalio.storiesedit.editor.R

data class All(override val selected: Boolean = false) : StickerGrouping(
    id = "all",
    name = "ALL",
    icon = R.drawable.ic_stickers_category_all
) {
    companion object {
        val DIFFER = object : DiffUtil.ItemCallback<All>() {
            // Any two All items count as one item, so a list change only rebinds it.
            override fun areItemsTheSame(oldItem: All, newItem: All) = true
            override fun areContentsTheSame(oldItem: All, newItem: All) = oldItem == newItem
        }
    }
}
