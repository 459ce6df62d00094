package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.drafts.repository.DraftsRepository

class GetDraftUseCase(private val drafts: DraftsRepository?) : ParameterUsecaseWithCallback<String, LoadResult>() {

    /**
     * Searches for a Draft by some Draft ID
     *
     * @param streamable [String] Draft ID to search for
     * @param callback [LoadResult] Result Callback
     */
    override fun execute(streamable: String, callback: (result: LoadResult) -> Unit) {
        // streamable is the draft ID here, not a Draft; a null repository means the callback is
        // never invoked.
        drafts?.getDraftById(streamable, callback)
    }

}
