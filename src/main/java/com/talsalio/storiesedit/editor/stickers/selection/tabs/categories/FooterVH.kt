/*
 * Holds the view for an All entry, inflated from the sticker category layout. Setting entity fills
 * in the icon and its selected state and routes item clicks to onClick.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.All

internal class FooterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): FooterVH =
            FooterVH(LayoutInflater.from(parent.context).inflate(R.layout.sticker_category, parent, false))
    }

    var entity: All? = null
        set(value) {
            field = value
            // Setting entity to null stores it but leaves the view, icon and click listener as
            // they were.
            if (value == null) return

            itemView.visibility = View.VISIBLE
            itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(value.icon)
            itemView.findViewById<AppCompatImageView>(R.id.icon).isSelected =
                value.selected
            // The listener reads onClick when a click happens, so a handler set after binding is
            // still used.
            itemView.setOnClickListener {
                onClick?.invoke()
            }
        }

    var onClick: (() -> Unit)? = null
}
