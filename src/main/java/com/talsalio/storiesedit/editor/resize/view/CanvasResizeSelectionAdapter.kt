/*
 * Lists canvas templates and diffs updates with the template's DIFF_CALLBACK. Each holder receives
 * the click callback when it is created and is then bound to the item at its position.
 */
package com.talsalio.storiesedit.editor.resize.view

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

internal class CanvasResizeSelectionAdapter
    : ListAdapter<SECanvasTemplate, CanvasVH>(SECanvasTemplate.DIFF_CALLBACK) {
    var onCanvasClicked: ((SECanvasTemplate) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanvasVH {
        // Holders copy the callback as it is at creation time, so it must be set before the list
        // is first shown.
        return CanvasVH.create(parent, viewType).apply { onClick = onCanvasClicked }
    }

    override fun onBindViewHolder(holder: CanvasVH, position: Int) {
        holder.entity = getItem(position)
    }
}
