/*
 * Stores and edits drafts through a Room DAO obtained from DraftDatabase, reporting every outcome
 * through a callback instead of a return value. Each public method launches a coroutine on this
 * class's own scope, which runs on a single-lane IO dispatcher, so callbacks fire on that
 * background thread. Most edits follow one path: they call getDraftById, and inside its callback
 * copy the loaded draft with a changed template list and a fresh updatedAt, upsert the copy, then
 * report success. A missing draft, including every lookup when db is null, yields a null value and
 * a Throwable.
 */
package com.talsalio.storiesedit.drafts.persistence.room

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.db.DraftDatabase
import com.talsalio.storiesedit.drafts.db.toJson
import com.talsalio.storiesedit.drafts.persistence.DraftDao
import com.talsalio.storiesedit.extensions.replace
import com.talsalio.storiesedit.model.Template
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementing CoroutineScope by forwarding coroutineContext to delegate is what makes each bare
 * launch below run on the single-lane dispatcher.
 */
internal class RoomDraftDao(val db: DraftDatabase?) : DraftDao, CoroutineScope {
  // One at a time, so that an edit's read of a draft and its write are not crossed by another's.
  private val delegate = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
  override val coroutineContext: CoroutineContext
    get() = delegate.coroutineContext

  /**
   * Null whenever db is null. Every ?. call below is then skipped, so addDraft, updateDraft and
   * empty still report success while lookups report no draft found.
   */
  private val itemsInDraft = db?.itemsInDraftsDao()
  override fun addDraft(draft: Draft, cb: (SaveResult) -> Unit) {
    launch {
      // The callback fires after the insert call returns. SaveResult is always success here,
      // because the insert's own result is not inspected.
      itemsInDraft?.insert(draft)
      cb.invoke(SaveResult(true, null))
    }
  }

  override fun deleteDraftContents(
    draftId: String,
    removeEntireDraft: Boolean,
    cb: (DeleteResult) -> Unit
  ) {
    launch {
      // The lookup launches its own coroutine, so the rest of this edit runs in that inner
      // coroutine, queued behind any work already waiting on the single lane.
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          // as? gives null instead of throwing when the result is not a Draft, which then takes
          // the not-found branch.
          val draft = (dr.result) as? Draft
          if (draft != null) {
            // When removeEntireDraft is false, the draft row is kept with no templates and a fresh
            // updatedAt.
            if (removeEntireDraft) itemsInDraft?.delete(draft.toRoomDraft())
            else itemsInDraft?.upsert(
              draft.copy(templates = listOf(), updatedAt = Date())
            )
            cb.invoke(DeleteResult(true, null))
          } else {
            cb.invoke(DeleteResult(null, Throwable("no draft found for id")))
          }

        } else {
          cb.invoke(DeleteResult(null, dr.error))
        }
      }
    }
  }

  override fun updateDraft(draft: Draft, cb: (SaveResult) -> Unit) {
    launch {
      // Stamping updatedAt with the current time moves this draft toward the front of
      // getAllDrafts.
      itemsInDraft?.upsert(draft.copy(updatedAt = Date()))
      cb.invoke(SaveResult(true, null))
    }
  }

  override fun getDraftById(id: String, cb: (LoadResult) -> Unit) {
    launch {
      val draft = itemsInDraft?.getDraftById(id)
      if (draft == null) {
        // Also reached when db is null, since itemsInDraft is then null.
        cb(LoadResult(null, Throwable("no draft found for id")))
      } else {
        cb(LoadResult(draft, null))
      }
    }
  }

  override fun hasDraftBeenModified(
    draftId: String,
    templates: List<Template>,
    cb: (LoadResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            // The result is a Boolean: true when the stored and given template lists serialize to
            // different JSON after lowercasing, so lists that differ only in letter case count as
            // unmodified.
            cb(
              LoadResult(
                result = draft.templates.toJson()
                  .toLowerCase() != templates.toJson().toLowerCase(),
                error = null
              )
            )
          } else {
            cb(
              LoadResult(null, Throwable("no draft found for id"))
            )
          }
        } else cb(LoadResult(null, dr.error))
      }
    }
  }

  override fun getAllDrafts(cb: (LoadResult) -> Unit) {
    launch {
      // Newest first: drafts updated at 10:00, 12:00 and 11:00 come back as 12:00, 11:00, 10:00. A
      // null DAO gives an empty list, never an error.
      val allDrafts = itemsInDraft?.getAllDrafts()?.sortedByDescending { it.updatedAt } ?: listOf()
      cb(LoadResult(allDrafts, null))
    }
  }

  override fun addTemplateTo(
    template: Template,
    draftId: String,
    cb: (SaveResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            val updated = Date()
            val updatedList = draft.templates.toMutableList()
            // Appended at the end with no check for duplicates, so adding the same template twice
            // stores it twice.
            updatedList.add(template)
            itemsInDraft?.upsert(
              draft.copy(templates = updatedList, updatedAt = updated)
            )
            cb.invoke(SaveResult(true, null))
          } else {
            cb.invoke(SaveResult(null, Throwable("no draft found for id")))
          }

        } else {
          cb.invoke(SaveResult(null, dr.error))
        }
      }
    }
  }

  override fun addTemplatesTo(
    templates: List<Template>,
    draftId: String,
    cb: (SaveResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            val updated = Date()
            val updatedList = draft.templates.toMutableList()
            // The new templates follow the existing ones, in the order given.
            updatedList.addAll(templates)
            itemsInDraft?.upsert(
              draft.copy(templates = updatedList, updatedAt = updated)
            )
            cb.invoke(SaveResult(true, null))
          } else {
            cb.invoke(SaveResult(null, Throwable("no draft found for id")))
          }
        } else {
          cb.invoke(SaveResult(null, dr.error))
        }
      }
    }
  }

  override fun removeTemplateFrom(
    template: Template,
    draftId: String,
    cb: (DeleteResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            val updated = Date()
            val updatedList = draft.templates.toMutableList()
            // Only the first template equal to the given one is removed. If none is equal, the
            // draft is still saved with a new updatedAt.
            updatedList.remove(template)
            itemsInDraft?.upsert(
              draft.copy(
                templates =
                updatedList, updatedAt = updated
              )
            )
            cb.invoke(DeleteResult(true, null))
          } else {
            cb.invoke(DeleteResult(null, Throwable("no draft found for id")))
          }
        } else {
          cb.invoke(DeleteResult(null, dr.error))
        }
      }
    }
  }

  override fun removeTemplatesFrom(
    templates: List<Template>,
    draftId: String,
    cb: (DeleteResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            val updated = Date()
            val updatedList = draft.templates.toMutableList()
            // Unlike removeTemplateFrom, every equal element goes: stored [A, B, A] minus [A]
            // leaves [B].
            updatedList.removeAll(templates)
            itemsInDraft?.upsert(
              draft.copy(templates = updatedList, updatedAt = updated)
            )
            cb.invoke(DeleteResult(true, null))
          } else {
            cb.invoke(DeleteResult(null, Throwable("no draft found for id")))
          }
        } else {
          cb.invoke(DeleteResult(null, dr.error))
        }
      }
    }
  }

  override fun updateTemplateIn(
    template: Template,
    draftId: String,
    cb: (SaveResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            val updated = Date()
            // Templates are matched by uniqueId rather than by equality, through the replace
            // extension.
            itemsInDraft?.upsert(
              draft.copy(
                templates = draft.templates.replace(
                  { it.uniqueId == template.uniqueId },
                  template,
                  true
                ).toList(), updatedAt = updated
              )
            )
            cb.invoke(SaveResult(true, null))
          } else {
            cb.invoke(SaveResult(null, Throwable("no draft found for id")))
          }
        } else {
          cb.invoke(SaveResult(null, dr.error))
        }
      }
    }
  }

  override fun updateTemplatesIn(
    templates: List<Template>,
    draftId: String,
    cb: (SaveResult) -> Unit
  ) {
    launch {
      getDraftById(draftId) { dr ->
        if (dr.error == null) {
          val draft = dr.result as? Draft
          if (draft != null) {
            val updated = Date()
            // The given list replaces the stored one outright rather than merging: stored [A, B]
            // with [C] becomes [C].
            itemsInDraft?.upsert(
              draft.copy(
                templates =
                templates, updatedAt = updated
              )
            )
            cb.invoke(SaveResult(true, null))
          } else {
            cb.invoke(SaveResult(null, Throwable("no draft found for id")))
          }
        } else {
          cb.invoke(SaveResult(null, dr.error))
        }
      }
    }
  }

  override fun empty(cb: (DeleteResult) -> Unit) {
    launch {
      // Clears through the DAO, then reads back all drafts so the reported result reflects what
      // remains.
      itemsInDraft?.empty()
      getAllDrafts { all ->
        if (all.error == null) {
          // getAllDrafts here always passes a list and a null error, so this cast holds. The
          // result is true only when no draft survived the clear.
          val result = all.result as List<Draft>
          cb.invoke(DeleteResult(result.isEmpty(), null))
        } else {
          cb.invoke(DeleteResult(null, all.error))
        }
      }
    }
  }


}
