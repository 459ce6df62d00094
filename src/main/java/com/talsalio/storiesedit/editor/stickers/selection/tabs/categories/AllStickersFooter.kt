/*
 * Shows All entries through FooterVH and uses All.DIFFER to work out list changes.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.All

internal class AllStickersFooter(
) : ListAdapter<All, FooterVH>(All.DIFFER) {
    var onClicked: (() -> Unit)? = null

    /**
     * The click handler is copied into each holder when it is created, so onClicked must be set
     * before holders exist; later changes do not reach existing ones.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FooterVH.create(parent, viewType)
            .also { it.onClick = onClicked }

    override fun onBindViewHolder(holder: FooterVH, position: Int) {
        holder.entity = getItem(position)
    }
}
