/*
 * Declares a Retrofit suspend call that posts a query container to the "graphql" path and returns
 * the server settings wrapped in a Retrofit Response.
 */
package com.talsalio.storiesedit.network.services

import com.talsalio.storiesedit.model.SettingsResponse
import com.talsalio.storiesedit.network.graphql.annotation.GraphQuery
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * SettingsService backend API endpoint.
 * Endpoint for server settings.
 */
interface SettingsService {

    /**
     * Because the return type is Response, an HTTP error status comes back as an unsuccessful
     * Response instead of an exception, so callers must check it.
     */
    @GraphQuery("GetServerSettings")
    @POST("graphql")
    suspend fun getSettingsAsync(@Body query: QueryContainerBuilder): Response<SettingsResponse>

}
