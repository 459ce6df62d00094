/*
 * Adapts the featured repository's featured content load to the no-argument callback use case
 * shape, passing the caller's callback through unchanged so the repository alone decides when it
 * fires.
 */
package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.features.home.view.featured.FeaturedRepository
import com.talsalio.storiesedit.model.FeaturedContentResponse
import com.talsalio.storiesedit.network.NetworkResult

class LoadFeaturedContentUsecase(private val repository: FeaturedRepository) : UsecaseWithCallback<NetworkResult<FeaturedContentResponse>>() {
    override fun execute(cb: (NetworkResult<FeaturedContentResponse>) -> Unit) {
        // The callback gets the network result, success or failure.
        repository.loadFeaturedContent(cb)
    }
}
