/*
 * An editor event with the template list; draftId defaults to null and exit to true.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Template

data class UpdateDraft(
    val templates: List<Template>,
    val draftId: String? = null,
    val exit: Boolean = true
) : EditorEvent()
