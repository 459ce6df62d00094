/*
 * Callback for the draft picked in PickDraftDialogFragment: it stores the choice, asks the view
 * model to refresh that draft with the templates, then closes the dialog.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.drafts.view.dialogs.PickDraftDialogFragment
import com.talsalio.storiesedit.editor.view.RefreshDraft
import com.talsalio.storiesedit.model.Template

internal class StoriesEditorPromptForDraftStorageLambda(private val dialogFragment: PickDraftDialogFragment, private val activity: StoriesEditorActivity, private val templates: List<Template>, private val isResize: Boolean): (String?) -> Unit {
    override fun invoke(it: String?) {
        activity.hideSoftKeyboard()
        // A null choice marks templates as not added to a draft.
        activity.templatesAddedToDraft = it != null
        activity.providedArguments.update(it)
        activity.viewModel.process(RefreshDraft(it, templates, isResize))
        dialogFragment.dismiss()
        activity.checkForAppReview(1)
    }
}
