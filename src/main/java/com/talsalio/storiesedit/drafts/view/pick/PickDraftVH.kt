/*
 * Binds one Draft into a row, showing its thumbnail, name and template count, and checks its
 * capacity against templatesToAddCount. Rows that cannot take all the templates are greyed,
 * disabled and show why. Clicks go to onItemClicked, which the adapter sets. DIFF_CALLBACK matches
 * rows by id and compares their contents with equals.
 */
package com.talsalio.storiesedit.drafts.view.pick

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R

class PickDraftVH private constructor(
    itemView: View,
    private val templatesToAddCount: Int
) : RecyclerView.ViewHolder(itemView) {

    /**
     * All binding happens in this setter. Setting null skips it and leaves the row showing its
     * previous draft.
     */
    var entity: Draft? = null
        set(value) {
            field = value
            value?.let { entity ->
                itemView.setOnClickListener {
                    onItemClicked?.invoke(entity)
                }
                val thumbView = itemView.findViewById<AppCompatImageView>(R.id.imgDraftThumb)
                thumbView.load(entity.thumb(thumbView.context)) {
                    crossfade(true)
                }
                itemView.findViewById<MaterialTextView>(R.id.textDraftName).text = entity.name
                itemView.findViewById<MaterialTextView>(R.id.textDraftCount).text = itemView.resources.getString(
                    R.string.str_pick_draft_total,
                    entity.templates.size
                )

                // A draft holds at most 10 templates
                val remaining = 10 - entity.templates.size

                // With templatesToAddCount 3, 10 templates gives remaining 0 and the full text. 8
                // gives 2, which is below 3, so the remains text shows 2. 6 gives 4 and empty
                // text.
                val operationSourceInfo = when {
                    remaining == 0 -> itemView.resources.getString(R.string.str_pick_draft_full)
                    remaining < templatesToAddCount -> itemView.resources.getString(
                        R.string.str_pick_draft_remains,
                        remaining
                    )
                    else -> ""
                }
                // Rows with enough room get empty text and stay enabled, while a non-empty message
                // disables the row.
                val isDisabled = operationSourceInfo.isNotEmpty()
                val color = if (isDisabled) {
                    ContextCompat.getColor(itemView.context, R.color.color_on_surface_variant)
                } else {
                    ContextCompat.getColor(itemView.context, R.color.color_on_surface)
                }

                itemView.findViewById<MaterialTextView>(R.id.textDraftName).setTextColor(color)
                itemView.findViewById<MaterialTextView>(R.id.textDraftCount).setTextColor(color)
                itemView.findViewById<MaterialTextView>(R.id.textDraftOperationInfo).setTextColor(color)

                // This runs after setOnClickListener, which makes the view clickable, so a row
                // without room ends up non-clickable.
                itemView.isEnabled = !isDisabled
                itemView.isClickable = !isDisabled

                itemView.findViewById<MaterialTextView>(R.id.textDraftOperationInfo).isVisible = isDisabled
                itemView.findViewById<MaterialTextView>(R.id.textDraftOperationInfo).text = operationSourceInfo
            }
        }

    /**
     * Set by the adapter in onCreateViewHolder and called with the bound draft.
     */
    var onItemClicked: ((Draft) -> Unit)? = null

    fun toggleEdits(editable: Boolean) {
        itemView.findViewById<ImageView>(R.id.ivSelection).isVisible = editable
    }

    companion object Factory {
        @JvmStatic
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Draft> = object : DiffUtil.ItemCallback<Draft>() {
            // Matching by id lets an edited draft update in place instead of being removed and
            // reinserted.
            override fun areItemsTheSame(oldItem: Draft, newItem: Draft) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Draft, newItem: Draft) = oldItem == newItem
        }

        /**
         * Inflates without attaching to parent, since RecyclerView attaches the row itself.
         */
        @JvmStatic
        fun create(parent: ViewGroup, viewType: Int, templatesToAddCount: Int): PickDraftVH =
            PickDraftVH(
                itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_pick_draft_list,
                    parent,
                    false
                ),
                templatesToAddCount = templatesToAddCount
            )
    }
}
