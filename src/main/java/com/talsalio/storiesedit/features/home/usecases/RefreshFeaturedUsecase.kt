/*
 * Asks the featured repository to refresh featured content; the callback gets a nullable response
 * rather than a NetworkResult, so failure shows only as null.
 */
package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.features.home.view.featured.FeaturedRepository
import com.talsalio.storiesedit.model.FeaturedContentResponse

class RefreshFeaturedUsecase(private val repository: FeaturedRepository) : UsecaseWithCallback<FeaturedContentResponse?>() {
    override fun execute(cb: (FeaturedContentResponse?) -> Unit) {
        repository.refreshFeaturedContent(cb)
    }
}
