/*
 * Exposes the repository's collection list load as a use case taking an optional string parameter
 * and a callback for the network result.
 */
package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.model.CollectionListResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

class LoadCollectionsUsecase(private val repository: TemplateRepository) : ParameterUsecaseWithCallback<String?, NetworkResult<CollectionListResponse>>() {
    override fun execute(param: String?, cb: (NetworkResult<CollectionListResponse>) -> Unit) {
        // A null parameter is sent as an empty string, so the repository never sees null here.
        repository.loadCollections(param ?: "", cb)
    }
}
