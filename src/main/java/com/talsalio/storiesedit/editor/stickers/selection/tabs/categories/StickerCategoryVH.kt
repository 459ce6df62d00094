/*
 * Binds a Category to an inflated sticker_category row: assigning entity sets the row's icon, its
 * selected look and its click listener, and create inflates the row without attaching it to the
 * parent. The listener reads onClick at click time, so onClick may be set before or after entity.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.Category

class StickerCategoryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var entity: Category? = null
        set(value) {
            field = value
            // A null entity changes nothing, so the row keeps whatever the previous category put
            // on it.
            value?.let { category ->
                // An icon of -1 hides the category entirely
                if (category.icon == -1) {
                    // Only visibility changes here; the old icon and click listener from an
                    // earlier binding stay on the row.
                    itemView.visibility = View.GONE
                } else {
                    itemView.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(category.icon)
                    itemView.findViewById<AppCompatImageView>(R.id.icon).isSelected = category.selected
                    itemView.setOnClickListener {
                        this@StickerCategoryVH.onClick?.invoke(category)
                    }
                }
            }
        }

    var onClick: ((Category) -> Unit)? = null

    companion object {
        fun create(parent: ViewGroup, viewType: Int): StickerCategoryVH {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sticker_category, parent, false)
            return StickerCategoryVH(view)
        }
    }
}
