/*
 * Wraps one TemplateCategory, read by CategoryTemplatesCollectionResponse from its data.
 */
package com.talsalio.storiesedit.model

data class CategoryResult(
    val category: TemplateCategory,
)
