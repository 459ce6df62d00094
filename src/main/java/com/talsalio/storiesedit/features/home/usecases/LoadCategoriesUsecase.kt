/*
 * Wraps the template repository's category load as a callback use case, handing the caller's
 * callback straight to loadCategories so the result arrives however the repository delivers it.
 */
package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.model.CategoriesResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

class LoadCategoriesUsecase(private val repository: TemplateRepository) : UsecaseWithCallback<NetworkResult<CategoriesResponse>>() {
    override fun execute(cb: (NetworkResult<CategoriesResponse>) -> Unit) {
        repository.loadCategories(cb)
    }
}
