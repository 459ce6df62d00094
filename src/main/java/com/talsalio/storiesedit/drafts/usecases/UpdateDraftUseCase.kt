package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.repository.DraftsRepository

class UpdateDraftUseCase(private val repository: DraftsRepository?) :
        ParameterUsecaseWithCallback<Draft, SaveResult>() {

    /**
     * Attempt update a current Draft
     *
     * @param streamable [Draft] Draft to Update
     * @param callback [SaveResult] Result Callback
     */
    override fun execute(streamable: Draft, callback: (result: SaveResult) -> Unit) {
        // When repository is null the update is skipped and no SaveResult is ever passed to the
        // callback.
        repository?.updateDraft(streamable, callback)
    }

}
