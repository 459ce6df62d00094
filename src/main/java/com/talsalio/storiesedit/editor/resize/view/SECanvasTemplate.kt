/*
 * Describes one canvas size entry in a list, plus a DiffUtil callback that adapters use to match
 * old and new entries.
 */
package com.talsalio.storiesedit.editor.resize.view

import androidx.recyclerview.widget.DiffUtil
import com.talsalio.storiesedit.model.CanvasSize

data class SECanvasTemplate(
    val canvas: CanvasSize,
    val selected: Boolean,
    val isActive: Boolean,
    val previewThumb: String
) {
    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<SECanvasTemplate> =
            object : DiffUtil.ItemCallback<SECanvasTemplate>() {
                override fun areItemsTheSame(
                    oldItem: SECanvasTemplate, newItem: SECanvasTemplate
                ): Boolean {
                    // Entries match by canvas ratio alone, so a change to selected, isActive or
                    // previewThumb on the same ratio counts as a content change through data class
                    // equality.
                    return oldItem.canvas.ratio == newItem.canvas.ratio
                }

                override fun areContentsTheSame(
                    oldItem: SECanvasTemplate, newItem: SECanvasTemplate
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
