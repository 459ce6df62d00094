/*
 * Holds one share-option row. Assigning entity fills the icon and label and binds a click that
 * passes the option's shareType to onClick.
 */
package com.talsalio.storiesedit.features.editor.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.features.editor.share.model.ShareOption

class ShareOptionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var onClick: ((shareType: String) -> Unit)? = null
    /**
     * Setting null stores it and leaves the views and click listener unchanged. The listener reads
     * onClick at click time, so a later reassignment still takes effect.
     */
    var entity: ShareOption? = null
        set(value) {
            field = value
            value ?: return
            itemView.findViewById<AppCompatImageView>(R.id.image).setImageResource(value.icon)
            itemView.findViewById<MaterialTextView>(R.id.label).text = value.shareType

            itemView.setOnClickListener {
                onClick?.invoke(value.shareType)
            }
        }

    companion object {
        /**
         * Inflates share_option_item against parent for its layout params without attaching it,
         * since RecyclerView attaches rows itself.
         */
        fun create(parent: ViewGroup, viewType: Int): ShareOptionVH {
            return ShareOptionVH(
                LayoutInflater.from(parent.context).inflate(R.layout.share_option_item, parent, false)
            )
        }
    }
}
