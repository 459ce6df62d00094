/*
 * Wraps a nullable list of featured TemplateCollection items.
 */
package com.talsalio.storiesedit.model

data class FeaturedResult(
    val data: List<TemplateCollection>?
)
