/*
 * Event carrying templates to discard; both ids are optional and default to null.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Template

data class Discard(
    val templateId: String? = null,
    val draftId: String? = null,
    val templates: List<Template>,
    val templatesAddedToDraft: Boolean = false): EditorEvent()
