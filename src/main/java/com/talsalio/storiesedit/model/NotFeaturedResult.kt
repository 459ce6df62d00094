/*
 * Response wrapper holding a nullable list of template collections.
 */
package com.talsalio.storiesedit.model

data class NotFeaturedResult(
        val data: List<TemplateCollection>?
)
