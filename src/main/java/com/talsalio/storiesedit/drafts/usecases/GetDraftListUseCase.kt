/*
 * Fetches the saved drafts by forwarding the result callback to the repository.
 */
package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.drafts.repository.DraftsRepository

class GetDraftListUseCase(private val drafts: DraftsRepository?) : UsecaseWithCallback<LoadResult>() {

    /**
     * Loads all saved drafts
     */
    override fun execute(callback: (LoadResult) -> Unit) {
        // A null repository skips the call, so the callback never fires.
        drafts?.getAllDrafts(callback)
    }

}
