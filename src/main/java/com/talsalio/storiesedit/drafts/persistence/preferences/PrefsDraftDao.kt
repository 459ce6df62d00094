/*
 * Keeps story drafts as one list in DraftPreferences. Each operation reads the whole list through
 * getAllDrafts, changes a copy in memory, and writes the whole list back through saveDrafts.
 * Results reach the caller through a callback that runs before the method returns. getAllDrafts
 * orders drafts newest-updated first, so that order is also what gets written back. When a
 * mutation names a draft id that is not stored, the list is saved unchanged and success is still
 * reported.
 */
package com.talsalio.storiesedit.drafts.persistence.preferences

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.persistence.DraftDao
import com.talsalio.storiesedit.drafts.preferences.DraftPreferences
import com.talsalio.storiesedit.extensions.differences
import com.talsalio.storiesedit.extensions.intersect
import com.talsalio.storiesedit.extensions.replace
import com.talsalio.storiesedit.model.Template
import java.util.Date

class PrefsDraftDao(private val prefs: DraftPreferences) : DraftDao {

    /**
     * Writes the full list, so every caller must pass all drafts, not just the changed one.
     */
    private fun saveDrafts(drafts: List<Draft>) {
        prefs.setDrafts(drafts)
    }

    override fun addDraft(draft: Draft, cb: (SaveResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    // contains relies on Draft equality, so a draft equal to one already stored is
                    // not added twice. The list is saved and success reported in either case.
                    val drafts = (result.result as List<Draft>).toMutableList()
                    if (!drafts.contains(draft)) {
                        drafts.add(draft)
                    }
                    saveDrafts(drafts)
                    cb(SaveResult(true))
                }
                else -> cb(SaveResult(result.error))
            }
        }
    }

    override fun deleteDraftContents(draftId: String, removeEntireDraft: Boolean, cb: (DeleteResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    when {
                        // With removeEntireDraft, every draft carrying draftId is dropped.
                        // Otherwise the draft stays but loses all its templates, and its fresh
                        // updatedAt moves it to the front on the next read.
                        removeEntireDraft -> drafts = drafts.toMutableList().apply { removeAll { it.id == draftId } }
                        else -> drafts = drafts.map {
                            when {
                                it.id == draftId -> it.copy(templates = listOf(), updatedAt = Date())
                                else -> it
                            }
                        }
                    }
                    saveDrafts(drafts)
                    cb(DeleteResult(true))
                }
                else -> cb(DeleteResult(result.error))
            }
        }
    }

    override fun updateDraft(draft: Draft, cb: (SaveResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    // The incoming draft replaces the stored one as given, and its updatedAt is
                    // not refreshed here, unlike the template operations below.
                    drafts.firstOrNull { it.id == draft.id }?.let { existing ->
                        drafts = drafts.replace(existing, draft).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(SaveResult(true))
                }
                else -> cb(SaveResult(result.error))
            }
        }
    }

    override fun getAllDrafts(cb: (LoadResult) -> Unit) {
        // Sorting happens on every read. For example, drafts updated at 10:00 and 12:00 come back
        // as 12:00 then 10:00.
        cb(LoadResult(prefs.drafts.sortedByDescending { it.updatedAt }))
    }

    override fun getDraftById(id: String, cb: (LoadResult) -> Unit) {
        getAllDrafts { result ->
            when {
                // A missing id yields a LoadResult holding null, not an error.
                result.error == null -> cb(LoadResult((result.result as List<Draft>).firstOrNull { it.id == id }))
                else -> cb(LoadResult(result.error))
            }
        }
    }

    override fun hasDraftBeenModified(draftId: String, templates: List<Template>, cb: (LoadResult) -> Unit) {
        getDraftById(draftId) { result ->
            when {
                // List equality compares templates element by element and in order, so a reordered
                // list counts as modified. A missing draft gives null, which never equals the
                // list, so it also reports true.
                result.error == null -> cb(LoadResult((result.result as Draft?)?.templates != templates))
                else -> cb(LoadResult(result.error))
            }
        }
    }

    override fun addTemplateTo(template: Template, draftId: String, cb: (SaveResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    drafts.firstOrNull { it.id == draftId }?.let { draft ->
                        val updatedAt = Date()
                        // Appends at the end without checking for duplicates, so the same template
                        // can appear twice.
                        val templates = draft.templates.toMutableList().apply { add(template) }
                        drafts = drafts.replace(draft, draft.copy(templates = templates, updatedAt = updatedAt)).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(SaveResult(true))
                }
                else -> cb(SaveResult(result.error))
            }
        }
    }

    override fun addTemplatesTo(templates: List<Template>, draftId: String, cb: (SaveResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    drafts.firstOrNull { it.id == draftId }?.let { draft ->
                        val updatedAt = Date()
                        val draftTemplates = draft.templates.toMutableList().apply { addAll(templates) }
                        drafts = drafts.replace(draft, draft.copy(templates = draftTemplates, updatedAt = updatedAt)).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(SaveResult(true))
                }
                else -> cb(SaveResult(result.error))
            }
        }
    }

    override fun removeTemplateFrom(template: Template, draftId: String, cb: (DeleteResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    drafts.firstOrNull { it.id == draftId }?.let { draft ->
                        val updatedAt = Date()
                        // remove drops only the first equal template. removeTemplatesFrom uses
                        // removeAll, which drops every equal occurrence.
                        val templates = draft.templates.toMutableList().apply { remove(template) }
                        drafts = drafts.replace(draft, draft.copy(templates = templates, updatedAt = updatedAt)).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(DeleteResult(true))
                }
                else -> cb(DeleteResult(result.error))
            }
        }
    }

    override fun removeTemplatesFrom(templates: List<Template>, draftId: String, cb: (DeleteResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    drafts.firstOrNull { it.id == draftId }?.let { draft ->
                        val updatedAt = Date()
                        val draftTemplates = draft.templates.toMutableList().apply { removeAll(templates) }
                        drafts = drafts.replace(draft, draft.copy(templates = draftTemplates, updatedAt = updatedAt)).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(DeleteResult(true))
                }
                else -> cb(DeleteResult(result.error))
            }
        }
    }

    override fun updateTemplateIn(template: Template, draftId: String, cb: (SaveResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    drafts.firstOrNull { it.id == draftId }?.let { draft ->
                        val templates = draft.templates.map { if (it.uniqueId == template.uniqueId) template else it }
                        drafts = drafts.replace(draft, draft.copy(templates = templates, updatedAt = Date())).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(SaveResult(true))
                }
                else -> cb(SaveResult(result.error))
            }
        }
    }

    override fun updateTemplatesIn(templates: List<Template>, draftId: String, cb: (SaveResult) -> Unit) {
        getAllDrafts { result ->
            when {
                result.error == null -> {
                    var drafts = (result.result as List<Draft>)
                    drafts.firstOrNull { it.id == draftId }?.let { draft ->

                        //Get the already added templates
                        val existingTemplates = draft.templates.toMutableList()

                        // Both splits compare by uniqueId. alreadyInDraft comes from the incoming
                        // list, so it carries the incoming versions of templates the draft already
                        // has.
                        val alreadyInDraft = templates.intersect(existingTemplates) { first: Template, second: Template -> first.uniqueId == second.uniqueId }
                        val newlyAdded = templates.differences(alreadyInDraft) { first: Template, second: Template -> first.uniqueId == second.uniqueId }

                        val updatedTemplates = mutableListOf<Template>()

                        // An empty incoming list leaves updatedTemplates empty, which clears the
                        // draft's templates.
                        if (templates.isNotEmpty()) {
                            when (alreadyInDraft.size) {
                                // This branch wins whenever the match count equals the existing
                                // count, including the case where the draft has no templates (0 ==
                                // 0). For example, existing [A] with incoming [A', C] gives
                                // exactly [A', C]. The result follows the incoming order.
                                existingTemplates.size -> {
                                    updatedTemplates.addAll(templates)
                                }
                                0 -> {
                                    // No incoming template matches, so the existing templates keep
                                    // their order and the new ones are appended. For example,
                                    // existing [A, B] with incoming [C] gives [A, B, C].
                                    updatedTemplates.addAll(existingTemplates)
                                    updatedTemplates.addAll(newlyAdded)
                                }
                                else -> {
                                    // Partial overlap puts updated templates first, then unmatched
                                    // existing ones, then new ones. For example, existing [A, B]
                                    // with incoming [A', C] gives [A', B, C].
                                    updatedTemplates.addAll(alreadyInDraft)
                                    updatedTemplates.addAll(existingTemplates.filter { existing -> alreadyInDraft.none { it.uniqueId == existing.uniqueId } })
                                    updatedTemplates.addAll(newlyAdded)
                                }
                            }
                        }
                        // Set even when the template list comes out unchanged, so the draft moves
                        // to the front on the next read.
                        val updatedAt = Date()
                        drafts = drafts.replace(draft, draft.copy(templates = updatedTemplates, updatedAt = updatedAt)).toMutableList()
                    }
                    saveDrafts(drafts)
                    cb(SaveResult(true))
                }
                else -> cb(SaveResult(result.error))
            }
        }
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        // Writes an empty list, then reads it back. The callback reports true only if the
        // read-back list is empty.
        prefs.setDrafts(listOf())
        getAllDrafts { result ->
            when {
                result.error == null -> cb(DeleteResult((result.result as List<Draft>).isEmpty()))
                else -> cb(DeleteResult(result.error))
            }
        }
    }
}
