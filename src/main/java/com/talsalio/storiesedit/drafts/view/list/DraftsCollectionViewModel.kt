/*
 * Drives the drafts list screen. Each list event becomes a delete, update or load call on a use
 * case. After a delete or update succeeds, the whole draft list is fetched again and replaces the
 * drafts in state, and a toast effect is emitted. Any failure along the way goes through
 * informOfError, which sets the error and turns loading off on the main dispatcher.
 */
package com.talsalio.storiesedit.drafts.view.list

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.usecases.DeleteDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.GetDraftListUseCase
import com.talsalio.storiesedit.drafts.usecases.UpdateDraftUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The class itself acts as a coroutine scope on Dispatchers.IO through delegation, but effects and
 * state updates below launch on viewModelScope instead.
 */
class DraftsCollectionViewModel
constructor(
        private val deleteDraftUseCase: DeleteDraftUseCase,
        private val updateDraftUseCase: UpdateDraftUseCase,
        private val getDraftListUseCase: GetDraftListUseCase
): BaseStatefulViewModel<DraftListViewState, DraftListEvent, DraftListEffect>(DraftListViewState()),
        CoroutineScope by CoroutineScope(Dispatchers.IO) {

    override fun process(event: DraftListEvent) {
        // Load is matched by equality and Delete and Update by type, since only those two carry a
        // draft. Any other event is ignored.
        if(event == DraftListEvent.Load) { loadDrafts() }
        else if(event is DraftListEvent.Delete) { deleteDraft(event.context, event.draft) }
        else if(event is DraftListEvent.Update) { updateDraft(event.draft) }
    }

    private fun deleteDraft(context: Context?, draft: Draft) {
        deleteDraftUseCase.execute(draft) { i ->
            if(i.error != null) { informOfError(i.error, message = "Failed to delete draft") }
            else {
                // The reload runs only when the delete reported no error, so a failed delete
                // leaves the current list untouched.
                getDraftListUseCase.execute { j ->
                    if (j.error != null) { informOfError(j.error, message = "Failed to reload drafts after deleting") }
                    else {
                        emitEffect(DraftListEffect.Toast("Deleted"))
                        // destroy is reached only after both the delete and the reload succeeded,
                        // and it receives the context exactly as the event supplied it, including
                        // null.
                        draft.destroy(context)
                        // The reloaded result is cast unchecked to a draft list and replaces the
                        // previous list as a whole rather than removing one item.
                        setState { state -> state.copy(drafts = j.result as List<Draft>) }
                    }
                }
            }
        }
    }

    private fun updateDraft(draft: Draft) {
        updateDraftUseCase.execute(draft) { i ->
            if(i.error != null) { informOfError(i.error, message = "Failed to update draft") }
            else {
                getDraftListUseCase.execute { j ->
                    if (j.error != null) { informOfError(j.error,message = "Failed to reload drafts after inserting") }
                    else {
                        emitEffect(DraftListEffect.Toast("Updated."))
                        setState { state -> state.copy(drafts = j.result as List<Draft>) }
                    }
                }
            }
        }
    }

    private fun loadDrafts() {
        getDraftListUseCase.execute { i ->
            if(i.error != null) { informOfError(i.error, message = "Failed to load drafts") }
            else {
                // A successful load also swaps in fresh default SELoading and SEError instances,
                // replacing any loading or error values set earlier.
                setState { state ->
                    state.copy(
                            loading = SELoading(),
                            error = SEError(),
                            drafts = i.result as List<Draft>
                    )
                }
            }
        }
    }

    // Emission is launched on viewModelScope, so a suspending emit never blocks the use case
    // callback that triggered it.
    override fun emitEffect(effect: DraftListEffect) { viewModelScope.launch {  effectsEmitter.emit(effect)  } }

    override fun informOfLoading(message: String) {
        viewModelScope.launch(Dispatchers.Main) {
            setState { state -> state.copy(loading = SELoading( loading = true, message = message)) }
        }
    }

    // Calls in this class pass only message, so title takes the default from the base declaration.
    // The error replaces any previous one and loading is forced to false.
    override fun informOfError(exception: Throwable?, title: String?, message: String?) {
        // State is changed on the main dispatcher no matter which thread the use case callback
        // arrives on.
        viewModelScope.launch(Dispatchers.Main) {
            setState { state ->
                state.copy(
                        loading = SELoading
                            (
                                loading =  false
                            ),
                        error = generateError(
                            exception = exception,
                            title = title,
                            message = message
                        )
                    )
            }
        }
    }

    // Same as the string variant, but the title and message are given as resource ids for
    // generateError to resolve.
    override fun informOfError(exception: Throwable?, titleResId: Int?, messageResId: Int?) {
        viewModelScope.launch(Dispatchers.Main) {
            setState { state ->
                state.copy(
                            loading = SELoading(
                                loading = false
                            ),
                            error = generateError(
                                exception = exception,
                                titleResId = titleResId,
                                messageResId = messageResId
                            )
                        )
            }
        }
    }

    companion object Factory {
        /**
         * Only forwards the three use cases to the constructor in the same order.
         */
        fun create(deleteDraftUseCase: DeleteDraftUseCase,
                   updateDraftUseCase: UpdateDraftUseCase,
                   getDraftListUseCase: GetDraftListUseCase
        ) : DraftsCollectionViewModel { return DraftsCollectionViewModel(deleteDraftUseCase, updateDraftUseCase, getDraftListUseCase) }
    }
}
