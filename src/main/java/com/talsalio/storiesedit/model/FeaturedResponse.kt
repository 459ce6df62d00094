/*
 * Featured and non-featured collections plus an optional featured category.
 */
package com.talsalio.storiesedit.model

data class FeaturedResponse (
    val featured: FeaturedResult,
    val notFeatured: NotFeaturedResult,
    val featuredCategory: TemplateCategory?
)
