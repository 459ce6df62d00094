/*
 * Lists ShareOption items as ShareOptionVH rows, diffing updates with ShareOption.DIFFER and
 * routing taps to onOptionSelected.
 */
package com.talsalio.storiesedit.features.editor.share

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.talsalio.storiesedit.features.editor.share.model.ShareOption

class ShareSelectionAdapter : ListAdapter<ShareOption, ShareOptionVH>(ShareOption.DIFFER) {
    var onOptionSelected: ((shareType: String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareOptionVH {
        return ShareOptionVH.create(parent, viewType).apply {
            // Copied once per holder at creation, so onOptionSelected must be set before the first
            // holders are made. A later change reaches only new holders.
            onClick = onOptionSelected
        }
    }

    override fun onBindViewHolder(holder: ShareOptionVH, position: Int) {
        holder.entity = getItem(position)
    }
}
