/*
 * A RecyclerView view holder that shows one Draft's thumbnail, name and template count, plus edit
 * and delete icons. Assigning entity rebinds every view and wires click listeners to the nullable
 * callbacks, which the adapter assigns right after create. toggleEdits shows or hides both icons
 * and records the editing flag that the adapter reads on long press. The companion supplies the
 * diff callback and inflates item_draft_list without attaching it to the parent.
 */
package com.talsalio.storiesedit.drafts.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R

/**
 * These extension getters call findViewById on each access, with no caching.
 */
private val View.imgEditDraft: ImageView get() = findViewById(R.id.imgEditDraft)
private val View.imgDeleteDraft: ImageView get() = findViewById(R.id.imgDeleteDraft)
private val View.imgDraftThumb: ImageView get() = findViewById(R.id.imgDraftThumb)
private val View.textDraftName: TextView get() = findViewById(R.id.textDraftName)
private val View.textDraftCount: TextView get() = findViewById(R.id.textDraftCount)

class DraftVH private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
	var onItemClicked: ((Draft) -> Unit)? = null
	var onItemLongClicked: ((Draft) -> Unit)? = null
	var onEditClicked: ((Draft) -> Unit)? = null
	var onDeleteClicked: ((Draft) -> Unit)? = null
	var editing: Boolean = false
		private set

	var entity: Draft? = null
		set(value) {
			field = value
			value?.let { draft ->
				itemView.imgEditDraft.isGone = true
				itemView.imgDeleteDraft.isGone = true
				itemView.setOnClickListener { onItemClicked?.invoke(draft) }
				// Returning true consumes the long press, so the plain click listener does not
				// also fire.
				itemView.setOnLongClickListener { onItemLongClicked?.invoke(draft); true }
				itemView.imgEditDraft.setOnClickListener { onEditClicked?.invoke(draft) }
				itemView.imgDeleteDraft.setOnClickListener { onDeleteClicked?.invoke(draft) }
				itemView.imgDraftThumb.load(draft.thumb(itemView.imgDraftThumb.context)) {
					crossfade(true)
				}
				itemView.textDraftName.text = draft.name
				itemView.textDraftCount.text = "${draft.templates.size} items"
			}
		}

	fun toggleEdits(editable: Boolean) {
		editing = editable
		itemView.imgEditDraft.isGone = editing.not()
		itemView.imgDeleteDraft.isGone = editing.not()
	}

	companion object Factory {
		@JvmStatic
		val DIFF_CALLBACK: DiffUtil.ItemCallback<Draft> = object : DiffUtil.ItemCallback<Draft>() {
			override fun areItemsTheSame(p0: Draft, p1: Draft) = p0.id == p1.id
			// Identity is decided by id alone, while contents compare with Draft's equals.
			override fun areContentsTheSame(p0: Draft, p1: Draft) = p0 == p1
		}

		@JvmStatic
		fun create(parent: ViewGroup, viewType: Int) = DraftVH(
			LayoutInflater.from(parent.context).inflate(
				R.layout.item_draft_list, parent, false
			)
		)
	}
}
