package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.features.home.view.featured.FeaturedRepository
import com.talsalio.storiesedit.model.FeaturedContentResponse

class LoadFeaturedContentUsecase(private val repository: FeaturedRepository) : UsecaseWithCallback<FeaturedContentResponse?>() {
    override fun execute(cb: (FeaturedContentResponse?) -> Unit) {
        // The callback can receive null, so callers must handle a missing featured response.
        repository.loadFeaturedContent(cb)
    }
}
