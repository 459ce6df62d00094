/*
 * Events the draft selection view state handles: loading, inserting a draft, and adding templates
 * to a draft identified by id.
 */
package com.talsalio.storiesedit.drafts.view.list

import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.model.Template

sealed class DraftSelectionEvent : ViewStateEvent() {
	object Load : DraftSelectionEvent()
	/**
	 * The callback is optional and defaults to null.
	 */
	data class Insert(val draft: Draft, val callback: ((String) -> Unit)? = null) : DraftSelectionEvent()
	data class AddTo(val templates: List<Template>, val draftId: String, val callback: ((String) -> Unit)? = null) : DraftSelectionEvent()
}
