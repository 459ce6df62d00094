/*
 * Pairs a nullable template id with a nullable thumbnail string.
 */
package com.talsalio.storiesedit.model

data class TemplatePreview (
    val id: Int?,
    val templateThumb: String?
)
