/*
 * Storage contract for drafts and their templates, implemented in memory, over preferences and
 * over Room. Every operation reports through a callback typed LoadResult, SaveResult or
 * DeleteResult rather than a return value, so callers must handle the outcome inside cb and cannot
 * assume it has arrived when the call returns.
 */
package com.talsalio.storiesedit.drafts.persistence

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.model.Template

interface DraftDao {

    fun getAllDrafts(cb: (LoadResult) -> Unit)

    fun getDraftById(id: String, cb: (LoadResult) -> Unit)

    /**
     * Checks [templates] against the templates we already have for the draft with id [draftId].
     */
    fun hasDraftBeenModified(draftId: String, templates: List<Template>, cb: (LoadResult) -> Unit)

    fun addDraft(draft: Draft, cb: (SaveResult) -> Unit)

    fun addTemplateTo(template: Template, draftId: String, cb: (SaveResult) -> Unit)

    fun addTemplatesTo(templates: List<Template>, draftId: String, cb: (SaveResult) -> Unit)

    fun removeTemplateFrom(template: Template, draftId: String, cb: (DeleteResult) -> Unit)

    fun removeTemplatesFrom(templates: List<Template>, draftId: String, cb: (DeleteResult) -> Unit)

    fun updateTemplateIn(template: Template, draftId: String, cb: (SaveResult) -> Unit)

    fun updateTemplatesIn(templates: List<Template>, draftId: String, cb: (SaveResult) -> Unit)

    fun updateDraft(draft: Draft, cb: (SaveResult) -> Unit)

    /**
     * The false default is declared on the interface; Kotlin forbids overriding functions from
     * redeclaring it, so all implementations inherit this default.
     */
    fun deleteDraftContents(draftId: String, removeEntireDraft: Boolean = false, cb: (DeleteResult) -> Unit)

    fun empty(cb: (DeleteResult) -> Unit)
}
