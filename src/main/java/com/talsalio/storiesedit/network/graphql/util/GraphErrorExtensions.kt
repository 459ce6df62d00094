/*
 * Exposes the Response.errors() extension to Java callers as a static method, and returns an empty
 * list when the response itself is null.
 */
package com.talsalio.storiesedit.network.graphql.util

import com.talsalio.storiesedit.network.graphql.model.attribute.GraphError
import retrofit2.Response

class GraphErrorExtensions {
    companion object {
        @JvmStatic
        public fun getErrorsFromResponse(response: Response<*>?): List<GraphError> {
            return response?.errors() ?: emptyList()
        }

    }
}
