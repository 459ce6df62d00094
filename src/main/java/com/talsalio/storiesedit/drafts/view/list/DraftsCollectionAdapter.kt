/*
 * Lists drafts with diffing and keeps a single-item edit mode through partial rebinds. edit and
 * cancelEdits notify every position with a Bundle payload. The payload bind shows the icons only
 * on the holder whose draft id matches. A long press toggles that mode, and each submitted list
 * clears it once diffing commits.
 */
package com.talsalio.storiesedit.drafts.view.list

import android.os.Bundle
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ListAdapter

import com.talsalio.storiesedit.drafts.Draft

class DraftsCollectionAdapter : ListAdapter<Draft, DraftVH>(DraftVH.DIFF_CALLBACK) {
	var onClick: ((Draft) -> Unit)? = null
	var onEdit: ((Draft) -> Unit)? = null
	var onDelete: ((Draft) -> Unit)? = null

	fun edit(draftId: String) {
		notifyItemRangeChanged(0, itemCount, bundleOf("editing" to true, "id" to draftId))
	}

	fun cancelEdits() {
		notifyItemRangeChanged(0, itemCount, bundleOf("editing" to false, "id" to null))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftVH {
		val vh = DraftVH.create(parent, viewType)
		// Callbacks are copied when the holder is created, so onClick, onEdit and onDelete must be
		// set before any holders exist.
		vh.onItemClicked = onClick
		vh.onItemLongClicked = {
			if (vh.editing) cancelEdits() else {
				cancelEdits(); edit(it.id)
			}
		}
		vh.onEditClicked = onEdit
		vh.onDeleteClicked = onDelete
		return vh
	}

	override fun onBindViewHolder(holder: DraftVH, position: Int) {
		holder.entity = getItem(position)
	}

	override fun onBindViewHolder(holder: DraftVH, position: Int, payloads: MutableList<Any>) {
		if (payloads.isEmpty()) {
			holder.entity = getItem(position)
			holder.toggleEdits(false)
		} else {
			// Only the holder whose draft matches the payload id enters edit mode
			(payloads.last() as? Bundle)?.let { bundle ->
				val id = bundle["id"] as? String
				// For edit("a"), only the holder whose id is "a" gets true, and every other holder
				// gets false.
				val editing = bundle["editing"] as Boolean
				if (holder.entity?.id == id) {
					holder.toggleEdits(editing)
				} else {
					holder.toggleEdits(false)
				}
			}
		}
	}

	override fun submitList(list: List<Draft>?) {
		super.submitList(list) { cancelEdits() }
	}
}
