package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithCallback
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.drafts.repository.DraftsRepository
import com.talsalio.storiesedit.model.Template

class InsertTemplatesInDraftUseCase(private val drafts: DraftsRepository?) :
        Parameter2UsecaseWithCallback<List<Template>, String, SaveResult>() {

    /**
     * Attempt to insert [Template] List in a Draft if found by draft id
     *
     * @param templates [List] of Templates
     * @param draftId [String] Draft Id to search for
     * @param callback [SaveResult] Result Callback
     */
    override fun execute(
            templates: List<Template>,
            draftId: String,
            callback: (result: SaveResult) -> Unit
    ) {
        // Parameters arrive as templates then draftId, matching the repository call; with a null
        // repository nothing is saved and the callback is never invoked.
        drafts?.addTemplatesTo(templates, draftId, callback)
    }

}
