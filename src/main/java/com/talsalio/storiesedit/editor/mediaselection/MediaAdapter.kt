/*
 * Supplies MediaModel items to MediaModelVH holders and passes a tapped item to the optional
 * onItemClick callback.
 */
package com.talsalio.storiesedit.editor.mediaselection

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.model.MediaModel

class MediaAdapter : ListAdapter<MediaModel, MediaModelVH>(MEDIA_MODEL_DIFF) {
    var onItemClick: ((MediaModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaModelVH {
        // The listener is attached once per holder and reads the holder's media only when tapped,
        // so it follows rebinding; a tap before any bind does nothing.
        return MediaModelVH.create(parent, viewType).apply { itemView.setOnClickListener { media?.let { onItemClick?.invoke(it) } } }
    }

    override fun onBindViewHolder(holder: MediaModelVH, position: Int) {
        holder.media = getItem(position)
    }

    override fun onBindViewHolder(holder: MediaModelVH, position: Int, payloads: MutableList<Any>) {
        holder.media = getItem(position)
    }
}
