/*
 * Describes a sticker category whose icon and selected flag drive StickerCategoryVH. Its differ
 * matches items by id, so two null-id categories count as the same item. It compares contents
 * across all five fields, featured included.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models

import androidx.recyclerview.widget.DiffUtil

data class Category(
    val featured: Int?,
    override val id: String?,
    override val icon: Int,
    override val selected: Boolean = false,
    override val name: String?
) : StickerGrouping(id = id, icon = icon) {
    companion object {
        val DIFFER = object : DiffUtil.ItemCallback<Category>() {
            override fun areItemsTheSame(oldItem: Category, newItem: Category) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Category, newItem: Category) = oldItem == newItem
        }
    }
}
