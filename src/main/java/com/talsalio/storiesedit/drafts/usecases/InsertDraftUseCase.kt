package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.repository.DraftsRepository

class InsertDraftUseCase(private val drafts: DraftsRepository?) : ParameterUsecaseWithCallback<Draft, SaveResult>() {

    /**
     * Execute insertion of a new [Draft]
     *
     * @param streamable [Draft] to insert
     * @param callback [SaveResult] Result Callback
     */
    override fun execute(streamable: Draft, callback: (result: SaveResult) -> Unit) {
        // A null repository skips the insert silently: no SaveResult is delivered, so a caller
        // waiting on the callback gets nothing.
        drafts?.addDraft(streamable, callback)
    }

}
