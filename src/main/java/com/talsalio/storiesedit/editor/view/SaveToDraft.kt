/*
 * Editor event with a nullable draft id, templates and isResize defaulting false.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Template

data class SaveToDraft(
    val draftId: String?,
    val templates: List<Template>,
    val isResize: Boolean = false,
) : EditorEvent()
