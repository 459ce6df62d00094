/*
 * Defines the diff rules and the view holder for palette items. All binding happens in the
 * holder's entity setter: type 0 shows the icon, any other type draws a gray-outlined oval filled
 * with the parsed color code, a selected palette gets the circle background, and a click passes
 * the palette to onItemClicked.
 */
package com.talsalio.storiesedit.view.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.ItemColorPalatteBinding
import com.talsalio.storiesedit.model.ColorPalette
import com.talsalio.storiesedit.model.TemplateManager

val AGNOSTIC_DIFF_CALLBACK = object : DiffUtil.ItemCallback<AgnosticColorUiModel>() {
    override fun areItemsTheSame(oldItem: AgnosticColorUiModel, newItem: AgnosticColorUiModel): Boolean {
        // Identity is the color code alone, so two entries with the same code count as the same
        // item.
        return oldItem.colorPalette.colorCode == newItem.colorPalette.colorCode
    }

    override fun areContentsTheSame(oldItem: AgnosticColorUiModel, newItem: AgnosticColorUiModel): Boolean {
        // Uses the wrappers' data-class equality, which delegates to ColorPalette's equals.
        return oldItem == newItem
    }
}

class AgnosticColorVH private constructor(private val binder: ItemColorPalatteBinding) : RecyclerView.ViewHolder(binder.root) {
    var onItemClicked: ((ColorPalette) -> Unit)? = null
    var entity: AgnosticColorUiModel? = null
        set(value) {
            field = value
            // A null entity is stored, but the views keep whatever they showed last.
            if (value == null) return
            val entity = value.colorPalette
            if(entity.type == 0) {
                binder.ivIcon.visibility = View.VISIBLE
                binder.colorView.visibility = View.GONE
            } else {
                binder.ivIcon.visibility = View.GONE
                binder.colorView.visibility = View.VISIBLE
                val bgShape = GradientDrawable()
                bgShape.shape = GradientDrawable.OVAL
                // Color.parseColor throws IllegalArgumentException on a malformed string, so every
                // non-zero-type entry needs a valid code such as "#e89c8e".
                bgShape.setColor(Color.parseColor(entity.colorCode))
                bgShape.setStroke(TemplateManager.convertDpToPixel(1f, binder.colorView.context), Color.GRAY)
                binder.colorView.background = bgShape
            }

            // Stores the position the holder had when it was bound.
            itemView.tag = adapterPosition
            // Both branches are needed because holders are recycled, so a reused view must lose an
            // earlier selection background.
            if(entity.isSelected)
                binder.backgroundView.setBackgroundResource(R.drawable.v_color_picker_circle_background)
            else
                binder.backgroundView.setBackgroundColor(Color.TRANSPARENT)

            // The listener is replaced on every bind and reads onItemClicked when the click
            // happens, not when it is bound.
            itemView.setOnClickListener {
                onItemClicked?.invoke(value.colorPalette)
            }
        }


    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup, viewType: Int): AgnosticColorVH {
            // Passes false for attachToParent because RecyclerView adds the item view itself.
            val binder = DataBindingUtil.inflate<ItemColorPalatteBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_color_palatte,
                parent,
                false
            )
            return AgnosticColorVH(binder)
        }
    }

}
