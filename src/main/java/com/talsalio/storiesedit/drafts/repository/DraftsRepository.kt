/*
 * Forwards draft and template operations to a DraftDao and passes each caller's callback straight
 * through, so results arrive however the DAO delivers them. Only the move operations add logic:
 * they chain an addition inside a removal's callback and fold both results into one SaveResult.
 * Nothing here holds state besides the DAO reference.
 */
package com.talsalio.storiesedit.drafts.repository

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.persistence.DraftDao
import com.talsalio.storiesedit.model.Template

/**
 * Main interface to any draft changes and requests in the application.
 */

class DraftsRepository(private val draftsDao: DraftDao) {

    fun addDraft(draft: Draft, cb: (SaveResult) -> Unit) = draftsDao.addDraft(draft, cb)
    
    fun updateDraft(draft: Draft, cb: (SaveResult) -> Unit) = draftsDao.updateDraft(draft, cb)

    fun deleteDraftContents(draftId: String, removeFolder: Boolean, cb: (DeleteResult) -> Unit) =
            draftsDao.deleteDraftContents(draftId, removeFolder, cb)

    fun getDraftById(draftId: String, cb: (LoadResult) -> Unit) = draftsDao.getDraftById(draftId, cb)

    fun getAllDrafts(cb: (LoadResult) -> Unit) = draftsDao.getAllDrafts(cb)
    
    fun addTemplatesTo(templates: List<Template>, draftId: String, cb: (SaveResult) -> Unit) =
            draftsDao.addTemplatesTo(templates, draftId, cb)

    fun addTemplateTo(template: Template, draftId: String, cb: (SaveResult) -> Unit) =
            draftsDao.addTemplateTo(template, draftId, cb)

    fun removeTemplateFrom(template: Template, draftId: String, cb: (DeleteResult) -> Unit) =
            draftsDao.removeTemplateFrom(template, draftId, cb)

    fun removeTemplatesFrom(templates: List<Template>, draftId: String, cb: (DeleteResult) -> Unit) =
            draftsDao.removeTemplatesFrom(templates, draftId, cb)

    fun updateTemplateIn(template: Template, draftId: String, cb: (SaveResult) -> Unit) =
            draftsDao.updateTemplateIn(template, draftId, cb)

    fun updatesTemplatesIn(templates: List<Template>, draftId: String, cb: (SaveResult) -> Unit) =
            draftsDao.updateTemplatesIn(templates, draftId, cb)

    // Removes from the old draft, then adds to the new one; a removal error is reported before an add error.
    fun moveTemplate(template: Template, oldDraftId: String, newDraftId: String, cb: (SaveResult) -> Unit) {
        // The add runs inside the removal's callback, so it is still attempted even when the
        // removal reported an error.
        draftsDao.removeTemplateFrom(template, oldDraftId) { delete ->
            draftsDao.addTemplateTo(template, newDraftId) { add ->
                when {
                    // Example: removal error E1 with add error E2 yields SaveResult(error = E1),
                    // and E2 is not reported.
                    delete.error != null -> cb.invoke(SaveResult(error = delete.error))
                    add.error != null -> cb.invoke(SaveResult(error = add.error))
                    else -> cb.invoke(SaveResult(true))
                }
            }
        }
    }

    /**
     * Batch form of moveTemplate: the whole list is removed from the old draft in one DAO call,
     * then added to the new draft in one call, and one combined result is reported.
     */
    fun moveTemplates(templates: List<Template>, oldDraftId: String, newDraftId: String, cb: (SaveResult) -> Unit) {
        draftsDao.removeTemplatesFrom(templates, oldDraftId) { delete ->
            draftsDao.addTemplatesTo(templates, newDraftId) { add ->
                when {
                    delete.error != null -> cb.invoke(SaveResult(error = delete.error))
                    add.error != null -> cb.invoke(SaveResult(error = add.error))
                    else -> cb.invoke(SaveResult(true))
                }
            }
        }
    }

    /**
     * Only delegates; what counts as a modification and how it is reported through LoadResult is
     * decided by the DAO.
     */
    fun hasChangesBeenMade(draftId: String, templates: List<Template>, cb: (LoadResult) -> Unit) {
        draftsDao.hasDraftBeenModified(draftId, templates, cb)
    }

    /**
     * Clears all drafts through the DAO, with the outcome reported as a DeleteResult.
     */
    fun empty(cb: (DeleteResult) -> Unit ) {
        draftsDao.empty(cb)
    }

}
