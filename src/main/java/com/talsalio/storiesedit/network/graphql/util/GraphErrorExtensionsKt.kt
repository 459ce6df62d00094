/*
 * Reads the error body of a failed Retrofit response as a GraphQL container and returns its errors
 * list. Any failure along the way gives an empty list, so callers never get an exception from it.
 */
@file:JvmName("GraphErrorExtensionsKt")

package com.talsalio.storiesedit.network.graphql.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.network.graphql.model.attribute.GraphError
import com.talsalio.storiesedit.network.graphql.model.body.GraphContainer
import retrofit2.Response

private fun String.asGraphQLErrors(): List<GraphError> {
    val type = object : TypeToken<GraphContainer<*>>() {}.type
    // The container is parsed with a wildcard type, so only its errors field is used; a container
    // without errors gives an empty list.
    return (Gson().fromJson(this, type) as GraphContainer<*>).errors ?: emptyList()
}

fun Response<*>.errors(): List<GraphError> {
    try {
        val errorBody = errorBody()
        // The body stream is read here, so a second call on the same response cannot read it
        // again. A missing or blank body falls through to the empty list.
        val errorsString = errorBody?.string()
        if (!errorsString.isNullOrBlank()) return errorsString.asGraphQLErrors()
    } catch (exception: Exception) {
        // Read and parse errors are printed and swallowed, so the caller gets an empty list.
        exception.printStackTrace()
    }

    return emptyList()
}
