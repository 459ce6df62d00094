/*
 * Lists drafts and tracks one chosen for editing: a click toggles editableDraft, editMode follows
 * it, and its setter rebinds every row so the payload bind marks the matching one. A new list
 * switches editMode off once it is applied.
 */
package com.talsalio.storiesedit.drafts.view.pick

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.drafts.Draft

class PickDraftAdapter(
    private val templatesToAddCount: Int
) : ListAdapter<Draft, PickDraftVH>(PickDraftVH.DIFF_CALLBACK) {

    // Changing the edit mode rebinds every item so the
    // selection marker of the editable draft is refreshed
    var editMode: Boolean = false
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount, value)
        }

    var editableDraft: Draft? = null

    var onClick: ((Draft) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PickDraftVH.create(parent = parent, viewType = viewType, templatesToAddCount = templatesToAddCount).apply {
            // Clicking the marked draft again clears the choice, and any other draft replaces it.
            // onClick fires only after the rows have been rebound.
            onItemClicked = {
                editableDraft = if (editableDraft?.id != it.id) it else null
                editMode = editableDraft != null
                onClick?.invoke(it)
            }

        }

    override fun onBindViewHolder(holder: PickDraftVH, position: Int) {
        holder.entity = getItem(position)
    }

    /**
     * RecyclerView binds through this overload on every bind, with or without payloads, so the
     * marker is refreshed each time.
     */
    override fun onBindViewHolder(holder: PickDraftVH, position: Int, payloads: MutableList<Any>) {
        holder.entity = getItem(position)
        holder.toggleEdits(getItem(position).id == editableDraft?.id)
    }

    override fun submitList(list: List<Draft>?) {
        super.submitList(list) {
            editMode = false
        }
    }
}
