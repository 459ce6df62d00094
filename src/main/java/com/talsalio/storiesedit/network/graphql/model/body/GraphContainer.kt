package com.talsalio.storiesedit.network.graphql.model.body

import com.talsalio.storiesedit.network.graphql.model.attribute.GraphError

/**
 * A GraphQL response body: the data and the errors the server reported.
 */
class GraphContainer<T>(
    val data: T? = null,
    val errors: List<GraphError>? = null
)
