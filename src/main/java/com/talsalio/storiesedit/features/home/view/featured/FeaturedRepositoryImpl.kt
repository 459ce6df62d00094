/*
 * Loads featured content through the template repository and caches the last successful body,
 * which refreshFeaturedContent returns without a network call, or null before any success.
 */
package com.talsalio.storiesedit.features.home.view.featured

import com.talsalio.storiesedit.model.FeaturedContentResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

class FeaturedRepositoryImpl(
    private val templateRepository: TemplateRepository
) : FeaturedRepository {

    var featuredContent: FeaturedContentResponse? = null

    override fun refreshFeaturedContent(cb: (FeaturedContentResponse?) -> Unit) {
        cb(featuredContent)
    }

    override fun loadFeaturedContent(cb: (NetworkResult<FeaturedContentResponse>) -> Unit) {
        templateRepository.loadFeaturedContent {
            // Failed results keep the earlier cached body but are still passed to the caller.
            if (it is NetworkResult.Success) {
                featuredContent = it.body
            }
            cb(it)
        }
    }
}
