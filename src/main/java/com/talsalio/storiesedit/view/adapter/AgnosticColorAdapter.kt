/*
 * Feeds AgnosticColorUiModel items into a RecyclerView using ListAdapter diffing. Each new holder
 * gets the click callback, and each bind gives the holder its item, which does the rest of the
 * drawing.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.model.ColorPalette

class AgnosticColorAdapter : ListAdapter<AgnosticColorUiModel, AgnosticColorVH>(AGNOSTIC_DIFF_CALLBACK) {

    var onColorItemClicked: ((ColorPalette) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgnosticColorVH {
        val holder = AgnosticColorVH.create(parent, viewType)
        // The callback is copied once, when the holder is created, so onColorItemClicked must be
        // set before the list is shown; holders created earlier keep the value they were given.
        holder.onItemClicked = onColorItemClicked
        return holder
    }

    override fun onBindViewHolder(holder: AgnosticColorVH, position: Int) {
        val entity = getItem(position)
        holder.entity = entity
    }

    // Clears first so every item is rebound, even when the new list compares equal
    override fun submitList(list: MutableList<AgnosticColorUiModel>?) {
        super.submitList(null)
        super.submitList(list)
    }
}
