/*
 * Wraps a single, possibly absent, TemplateCollection as a result holder.
 */
package com.talsalio.storiesedit.model

data class TemplateCollectionResult (
    val collection: TemplateCollection?
)
