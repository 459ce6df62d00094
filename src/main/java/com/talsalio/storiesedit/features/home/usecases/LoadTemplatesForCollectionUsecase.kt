/*
 * Loads one collection's templates as a two-parameter callback use case, forwarding both
 * parameters and the callback to loadCollection without change, so a null second parameter reaches
 * the repository as null.
 */
package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithCallback
import com.talsalio.storiesedit.model.SingleCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

class LoadTemplatesForCollectionUsecase(private val repository: TemplateRepository) : Parameter2UsecaseWithCallback<String, String?, NetworkResult<SingleCollectionResponse>>() {
    override fun execute(param: String, param2: String?, cb: (NetworkResult<SingleCollectionResponse>) -> Unit) {
        repository.loadCollection(param, param2, cb)
    }
}
