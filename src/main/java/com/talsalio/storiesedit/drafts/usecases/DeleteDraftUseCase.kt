package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.repository.DraftsRepository

class DeleteDraftUseCase(private val drafts: DraftsRepository?) : ParameterUsecaseWithCallback<Draft, DeleteResult>() {

    /**
     * Execute the deletion of a Draft
     *
     * @param streamable [Draft] to delete
     * @param callback [DeleteResult] Result Callback
     */
    override fun execute(streamable: Draft, callback: (result: DeleteResult) -> Unit) {
        // When the repository is null nothing is deleted and the callback is never invoked, so
        // callers must not wait on it.
        drafts?.deleteDraftContents(streamable.id, true, callback)
    }

}
