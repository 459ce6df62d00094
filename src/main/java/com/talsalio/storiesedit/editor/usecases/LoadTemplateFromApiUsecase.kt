/*
 * Loads a single template by its id through the template repository. It passes the caller's
 * callback straight through, so the caller receives the repository's network result unchanged, and
 * it adds no logic of its own.
 */
package com.talsalio.storiesedit.editor.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.model.SingleTemplateResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

class LoadTemplateFromApiUsecase(
        private val repository: TemplateRepository
): ParameterUsecaseWithCallback<String, NetworkResult<SingleTemplateResponse>>() {

    override fun execute(
            templateId: String,
            cb: (NetworkResult<SingleTemplateResponse>) -> Unit
    ) {
        repository.loadTemplate(templateId, cb)
    }
}
