/*
 * Plain holder that is neither effect nor event; every field is null or false unless set.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Template

data class TemplateLoadResult(
    val draftName: String? = null,
    val templates: List<Template>? = null,
    val refreshed: Boolean = false
)
