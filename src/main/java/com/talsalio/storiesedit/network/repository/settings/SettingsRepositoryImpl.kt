package com.talsalio.storiesedit.network.repository.settings

import com.talsalio.storiesedit.model.SettingsResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder
import com.talsalio.storiesedit.network.repository.RequestResolver
import com.talsalio.storiesedit.network.services.SettingsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The class itself is a scope on Dispatchers.IO, and the settings request runs in that context.
 */
public class SettingsRepositoryImpl(
    private val webService: SettingsService
) : SettingsRepository, RequestResolver, CoroutineScope by CoroutineScope(Dispatchers.IO) {

    override suspend fun loadSettingsAsync(): NetworkResult<SettingsResponse> = withContext(Dispatchers.IO) {
        handleResponse {
            // The response lambda is not suspending, so runBlocking bridges to the service call
            // and blocks an IO thread, not the caller's, until it returns.
            runBlocking(coroutineContext) {
                webService.getSettingsAsync(QueryContainerBuilder())
            }
        }
    }
}
