/*
 * Loads one category's templates through the template repository, passing the required first
 * parameter, the optional second and the callback on unchanged.
 */
package com.talsalio.storiesedit.features.home.usecases

import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithCallback
import com.talsalio.storiesedit.model.CategoryTemplatesCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

class LoadTemplatesForCategoryUsecase(private val repository: TemplateRepository) : Parameter2UsecaseWithCallback<String, String?, NetworkResult<CategoryTemplatesCollectionResponse>>() {
    override fun execute(param: String, param2: String?, cb: (NetworkResult<CategoryTemplatesCollectionResponse>) -> Unit) {
        // Unlike the collection list use case, a null second parameter is passed on as null rather
        // than replaced.
        repository.loadCategory(param, param2, cb)
    }
}
