/*
 * Editor event whose nullable ids and refreshed flag all have defaults.
 */
package com.talsalio.storiesedit.editor.view

data class LoadTemplates(
    val templateId: String? = null,
    val draftId: String? = null,
    val refreshed: Boolean = false
) : EditorEvent()
