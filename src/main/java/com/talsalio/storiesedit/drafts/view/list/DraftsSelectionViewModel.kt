/*
 * Drives a draft-picking screen by turning each DraftSelectionEvent into a use-case call and
 * folding the result into DraftListViewState or a one-shot effect. Load fetches the draft list.
 * Insert and AddTo either save a new draft or add templates to an existing one; on success they
 * show a toast, hand the draft id to the caller's callback and then reload the list. A failure
 * from any use case becomes an error in state, with loading cleared. Errors, loading and effects
 * are posted on the main dispatcher inside viewModelScope, while the list itself is set directly
 * from the use-case callback.
 */
package com.talsalio.storiesedit.drafts.view.list

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope

import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R
import com.talsalio.storiesedit.drafts.analytics.DraftAnalytics
import com.talsalio.storiesedit.drafts.usecases.GetDraftListUseCase
import com.talsalio.storiesedit.drafts.usecases.InsertDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.InsertTemplatesInDraftUseCase
import com.talsalio.storiesedit.model.Template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DraftsSelectionViewModel(
    private val analytics: DraftAnalytics,
    private val insertDraftUseCase: InsertDraftUseCase,
    private val saveTemplatesToDraftUseCase: InsertTemplatesInDraftUseCase,
    private val getDraftListUseCase: GetDraftListUseCase
) : BaseStatefulViewModel<DraftListViewState, DraftSelectionEvent, DraftSelectionEffect>(DraftListViewState()) {

    /**
     * Builds the ViewModel from the same four dependencies, passed to the constructor in the same
     * order.
     */
    companion object Factory {
        fun create(analytics: DraftAnalytics,
                   insertDraftUseCase: InsertDraftUseCase,
                   saveTemplatesToDraftUseCase: InsertTemplatesInDraftUseCase,
                   getDraftListUseCase: GetDraftListUseCase
        ): DraftsSelectionViewModel {
            return DraftsSelectionViewModel(analytics, insertDraftUseCase, saveTemplatesToDraftUseCase, getDraftListUseCase)
        }
    }

    /**
     * Single entry point for the view: every event maps to one private handler.
     */
    override fun process(event: DraftSelectionEvent) {
        when (event) {
            DraftSelectionEvent.Load -> loadDrafts()
            is DraftSelectionEvent.Insert -> insertDraft(event.draft, event.callback)
            is DraftSelectionEvent.AddTo -> addTemplatesToDraft(event.templates, event.draftId, event.callback)
        }
    }

    /**
     * The callback runs only after a successful insert, and it receives the id of the draft that
     * was passed in.
     */
    private fun insertDraft(draft: Draft, callback: ((String) -> Unit)? = null) {
        insertDraftUseCase.execute(draft) {
            if (it.error != null) {
                informOfError(it.error, message = "Failed to create draft")
            } else {
                emitEffect(DraftSelectionEffect.Toast(R.string.str_pick_draft_saved_to_draft))

                // Launching in viewModelScope means the callback is dropped if the scope has
                // already been cancelled.
                viewModelScope.launch(Dispatchers.Main) {
                    callback?.invoke(draft.id)
                }

                // Reloading after the insert lets the list in state include the new draft.
                loadDrafts()
            }
        }
    }

    private fun addTemplatesToDraft(templates: List<Template>, draftId: String, callback: ((String) -> Unit)? = null) {
        saveTemplatesToDraftUseCase.execute(templates, draftId) {
            if (it.error != null) {
                informOfError(it.error, message = "Failed to reload drafts after inserting")
            } else {
                emitEffect(DraftSelectionEffect.Toast(R.string.str_pick_draft_saved_to_draft))

                viewModelScope.launch(Dispatchers.Main) {
                    callback?.invoke(draftId)
                }

                loadDrafts()
                // The analytics event is sent only on success, after the reload has been
                // requested.
                analytics.savedToDraft()
            }
        }
    }

    private fun loadDrafts() {
        getDraftListUseCase.execute {
            if (it.error != null) {
                informOfError(it.error, message = "Failed to load drafts")
            } else {
                // On success, the loading and error fields are reset to their default instances,
                // so an earlier error is cleared once a load succeeds.
                setState { state ->
                    state.copy(
                        loading = SELoading(),
                        error = SEError(),
                        drafts = it.result as List<Draft>
                    )
                }
            }
        }
    }

    /**
     * Marks loading as true and keeps the message; the error already in state is left unchanged.
     */
    override fun informOfLoading(message: String) {
        viewModelScope.launch(Dispatchers.Main) {
            setState {
                it.copy(loading = SELoading(true, message))
            }
        }
    }

    override fun informOfError(exception: Throwable?, title: String?, message: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            setState {
                it.copy(loading = SELoading(false), error = generateError(exception, title, message))
            }
        }
    }

    /**
     * Same as the overload above, but it takes string resource ids instead of literal text.
     */
    override fun informOfError(exception: Throwable?, @StringRes titleResId: Int?, @StringRes messageResId: Int?) {
        viewModelScope.launch(Dispatchers.Main) {
            setState {
                it.copy(loading = SELoading(false), error = generateError(exception, titleResId, messageResId))
            }
        }
    }

    /**
     * Effects reach effectsEmitter through a main-dispatcher coroutine, even when they are raised
     * from a use-case callback.
     */
    override fun emitEffect(effect: DraftSelectionEffect) {
        viewModelScope.launch(Dispatchers.Main) {
            effectsEmitter.emit(effect)
        }
    }
}
