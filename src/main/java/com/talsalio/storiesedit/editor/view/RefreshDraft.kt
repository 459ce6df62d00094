/*
 * Editor event holding a nullable draft id and templates; isResize defaults false.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Template

data class RefreshDraft(
    val draftId: String?,
    val templates: List<Template>,
    val isResize: Boolean = false,
) : EditorEvent()
