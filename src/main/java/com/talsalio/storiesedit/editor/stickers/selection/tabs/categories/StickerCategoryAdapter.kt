/*
 * Shows Category items through StickerCategoryVH, uses Category.DIFFER to work out list changes,
 * and gives each holder the onCategoryClicked handler.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.Category

internal class StickerCategoryAdapter(
) : ListAdapter<Category, StickerCategoryVH>(Category.DIFFER) {
    var onCategoryClicked: ((Category) -> Unit)? = null

    /**
     * The handler is copied into each holder when it is created, so onCategoryClicked must be set
     * before holders exist; later changes do not reach existing ones.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StickerCategoryVH.create(parent, viewType)
            .also { it.onClick = onCategoryClicked }

    override fun onBindViewHolder(holder: StickerCategoryVH, position: Int) {
        holder.entity = getItem(position)
    }
}
