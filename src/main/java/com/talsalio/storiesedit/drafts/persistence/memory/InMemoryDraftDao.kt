/*
 * Keeps drafts in a mutable list in memory and serves the DraftDao contract from it, invoking
 * every callback synchronously before the method returns. Template edits look up a draft by id,
 * build a new template list, copy the draft with that list and a fresh updatedAt, and swap the
 * copy in through the replace extension. The drafts property is reassigned by most writes, so
 * callers should not keep a reference to the list itself. Every mutating method reports success,
 * whether or not a draft matched the id.
 */
package com.talsalio.storiesedit.drafts.persistence.memory

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.db.toJson
import com.talsalio.storiesedit.drafts.persistence.DraftDao
import com.talsalio.storiesedit.extensions.differences
import com.talsalio.storiesedit.extensions.intersect
import com.talsalio.storiesedit.extensions.replace
import com.talsalio.storiesedit.model.Template

import java.util.Date

class InMemoryDraftDao : DraftDao {
    /**
     * Starts with eleven sample drafts, Draft0 to Draft10, since the range 0..10 includes both
     * ends; each has no templates.
     */
    var drafts: MutableList<Draft> = (0..10).map {
        val date = Date()
        Draft(name = "Draft$it", templates = emptyList(), createdAt = date)
    }.toMutableList()

    override fun addDraft(draft: Draft, cb: (result: SaveResult) -> Unit) {
        drafts.add(draft)
        cb(SaveResult(true))
    }

    override fun deleteDraftContents(
        draftId: String,
        removeEntireDraft: Boolean,
        cb: (result: DeleteResult) -> Unit
    ) {
        if (removeEntireDraft) {
            drafts.removeAll { it.id == draftId }
        } else {
            // Rebuilds the list rather than editing in place, so the matching draft keeps its
            // entry but loses all templates and gets a new updatedAt.
            drafts = drafts
                .map { if (it.id == draftId) it.copy(templates = emptyList(), updatedAt = Date()) else it }
                .toMutableList()
        }
        cb(DeleteResult(true))
    }

    override fun updateDraft(draft: Draft, cb: (result: SaveResult) -> Unit) {
        // The stored copy carries a fresh updatedAt, so the caller's draft object is not the one
        // held here.
        val newDraft = draft.copy(updatedAt = Date())
        drafts = drafts.replace({ it.id == draft.id }, newDraft, true).toMutableList()
        cb(SaveResult(true))
    }

    override fun getAllDrafts(cb: (result: LoadResult) -> Unit) {
        // Hands out copies sorted newest update first, so a caller cannot change stored drafts
        // through the result.
        val allDrafts = drafts.toList()
            .map { it.copy() }
            .sortedByDescending { it.updatedAt }
        cb(LoadResult(result = allDrafts))
    }

    override fun getDraftById(id: String, cb: (result: LoadResult) -> Unit) {
        // Yields a null result when no draft has this id.
        cb(LoadResult(result = drafts.firstOrNull { it.id == id }?.copy()))
    }

    override fun hasDraftBeenModified(
        draftId: String,
        templates: List<Template>,
        cb: (result: LoadResult) -> Unit
    ) {
        val currentDraft = drafts.firstOrNull { it.id == draftId }
        // Both sides are lowercased before comparing, so JSON that differs only in letter case
        // counts as unmodified.
        val json1 = currentDraft?.templates?.let { it.toJson()?.toLowerCase() }
        val json2 = templates.toJson().toLowerCase()

        // If no draft matches, json1 is null while json2 is a string, so the result is true.
        cb(LoadResult(result = json1 != json2))
    }

    override fun addTemplateTo(template: Template, draftId: String, cb: (result: SaveResult) -> Unit) {
        val draft = drafts.firstOrNull { it.id == draftId }
        if (draft != null) {
            val updatedAt = Date()
            val newTemplates = draft.templates.toMutableList()
            newTemplates.add(template)
            val newDraft = draft.copy(templates = newTemplates, updatedAt = updatedAt)
            // The old draft instance is passed to replace to pick which entry the new copy takes
            // the place of.
            drafts = drafts.replace(draft, newDraft).toMutableList()
        }

        cb(SaveResult(true))
    }

    override fun addTemplatesTo(templates: List<Template>, draftId: String, cb: (result: SaveResult) -> Unit) {
        val draft = drafts.firstOrNull { it.id == draftId }
        if (draft != null) {
            val updatedAt = Date()
            val newTemplates = draft.templates.toMutableList()
            newTemplates.addAll(templates)
            val newDraft = draft.copy(templates = newTemplates, updatedAt = updatedAt)
            drafts = drafts.replace(draft, newDraft).toMutableList()
        }

        cb(SaveResult(true))
    }

    override fun removeTemplateFrom(
        template: Template,
        draftId: String,
        cb: (result: DeleteResult) -> Unit
    ) {
        val draft = drafts.firstOrNull { it.id == draftId }
        if (draft != null) {
            val updatedAt = Date()
            val newTemplates = draft.templates.toMutableList()
            // Removes only the first template equal to the argument.
            newTemplates.remove(template)
            val newDraft = draft.copy(templates = newTemplates, updatedAt = updatedAt)
            drafts = drafts.replace(draft, newDraft).toMutableList()
        }

        cb(DeleteResult(true))
    }

    override fun removeTemplatesFrom(
        templates: List<Template>,
        draftId: String,
        cb: (result: DeleteResult) -> Unit
    ) {
        val draft = drafts.firstOrNull { it.id == draftId }
        if (draft != null) {
            val updatedAt = Date()
            val newTemplates = draft.templates.toMutableList()
            // Removes every current template equal to any template in the list.
            newTemplates.removeAll(templates)
            val newDraft = draft.copy(templates = newTemplates, updatedAt = updatedAt)
            drafts = drafts.replace(draft, newDraft).toMutableList()
        }

        cb(DeleteResult(true))
    }

    override fun updateTemplateIn(
        template: Template,
        draftId: String,
        cb: (SaveResult) -> Unit
    ) {
        drafts.firstOrNull { it.id == draftId }?.let { draft ->
            val updatedAt = Date()
            val newTemplates =
                draft.templates.replace({ it.uniqueId == template.uniqueId }, template)
                    .toList()
            val newDraft = draft.copy(templates = newTemplates, updatedAt = updatedAt)
            drafts = drafts.replace(draft, newDraft).toMutableList()
        }

        cb(SaveResult(true))
    }

    override fun updateTemplatesIn(
        templates: List<Template>,
        draftId: String,
        cb: (result: SaveResult) -> Unit
    ) {
        drafts.firstOrNull { it.id == draftId }?.let { draft ->
            val currentTmpls = draft.templates.toMutableList()

            // Matches between incoming and current templates are decided by uniqueId alone.
            val sameTemplates =
                templates.intersect(currentTmpls) { a, b -> a.uniqueId == b.uniqueId }
            val newTmpls =
                templates.differences(sameTemplates) { a, b -> a.uniqueId == b.uniqueId }

            val updatedTemplates = mutableListOf<Template>()
            // An empty incoming list skips all branches, so the draft is saved with no templates.
            if (templates.isNotEmpty()) {
                // With no shared uniqueId, the incoming templates are appended after the current
                // ones.
                if (sameTemplates.isEmpty()) {
                    updatedTemplates.addAll(currentTmpls)
                    updatedTemplates.addAll(newTmpls)
                } else if (sameTemplates.size == currentTmpls.size) {
                    updatedTemplates.addAll(templates)
                } else {
                    // Partial overlap: for example, three current templates and two incoming with
                    // one shared uniqueId give the shared one, then the two unshared current ones,
                    // then the one new incoming one.
                    updatedTemplates.addAll(sameTemplates)
                    updatedTemplates.addAll(
                        currentTmpls.differences(sameTemplates) { a, b -> a.uniqueId == b.uniqueId }
                    )
                    updatedTemplates.addAll(newTmpls)
                }
            }

            val updatedAt = Date()
            val newDraft = draft.copy(templates = updatedTemplates, updatedAt = updatedAt)
            drafts = drafts.replace(draft, newDraft).toMutableList()
        }

        cb(SaveResult(true))
    }

    override fun empty(cb: (result: DeleteResult) -> Unit) {
        drafts.clear()
        // After clear the list is empty, so this reports true.
        cb(DeleteResult(drafts.isEmpty()))
    }
}
