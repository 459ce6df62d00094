/*
 * Turns a Retrofit call into a NetworkResult. A successful response with a body becomes Success;
 * any other response, and any thrown exception, becomes Failure.
 */
package com.talsalio.storiesedit.network.repository

import com.talsalio.storiesedit.network.NetworkResult
import retrofit2.Response

public interface RequestResolver {
    // helper method for resolving any kind of request
    suspend fun <T> handleResponse(response: (() -> Response<T>)): NetworkResult<T> {
        try {
            val networkResponse = response()
            return if (networkResponse.isSuccessful) {
                // A successful response with a null body still becomes a Failure that carries the
                // HTTP status message.
                networkResponse.body()?.let { return NetworkResult.Success(it) }
                    ?: NetworkResult.Failure(message = networkResponse.message())
            } else {
                NetworkResult.Failure(message = networkResponse.message())
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // The exception is kept as the throwable, and no message is set.
            return NetworkResult.Failure(throwable = exception)
        }
    }
}
