package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithCallback
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.repository.DraftsRepository
import com.talsalio.storiesedit.model.Template

class UpdateTemplatesInDraftUseCase(private val drafts: DraftsRepository?) :
        Parameter2UsecaseWithCallback<List<Template>, String, SaveResult>() {

    /**
     * Attempt to update Templates in a specific Draft
     *
     * @param templates [List] of Templates
     * @param draftId [String] Draft ID to search
     * @param callback [SaveResult] Result Callback
     */
    override fun execute(
            templates: List<Template>,
            draftId: String,
            callback: (result: SaveResult) -> Unit
    ) {
        // Same argument order as the insert use case, templates then draftId; a null repository
        // means no update happens and the callback never fires.
        drafts?.updatesTemplatesIn(templates, draftId, callback)
    }

}
