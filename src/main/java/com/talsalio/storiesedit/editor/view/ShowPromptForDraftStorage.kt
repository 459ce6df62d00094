/*
 * An editor effect carrying the existing drafts and templates, with isResize defaulting to false.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.model.Template

data class ShowPromptForDraftStorage(
    val existingDrafts: List<Draft>,
    val templates: List<Template>,
    val isResize: Boolean = false
) : EditorEffect()
