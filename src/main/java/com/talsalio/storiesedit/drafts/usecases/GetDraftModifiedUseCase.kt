package com.talsalio.storiesedit.drafts.usecases

import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithCallback
import com.talsalio.storiesedit.drafts.repository.DraftsRepository
import com.talsalio.storiesedit.model.Template

class GetDraftModifiedUseCase(private val drafts: DraftsRepository?) :
        Parameter2UsecaseWithCallback<String, List<Template>, LoadResult>() {

    /**
     * Checks if a drafts been added/removed templates
     *
     * @param draftId [String] Draft ID to check
     * @param templates [List] Current Templates in Editing Process
     * @param callback [LoadResult] Result Callback
     */
    override fun execute(
            draftId: String,
            templates: List<Template>,
            callback: (result: LoadResult) -> Unit
    ) {
        // The draftId and templates are passed on in that order; with a null repository no check
        // runs and the callback is never invoked.
        drafts?.hasChangesBeenMade(draftId, templates, callback)
    }

}
