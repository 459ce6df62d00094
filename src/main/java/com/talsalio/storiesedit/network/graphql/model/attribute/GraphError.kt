package com.talsalio.storiesedit.network.graphql.model.attribute

/**
 * One entry of a GraphQL response's errors list.
 */
data class GraphError(
    val message: String? = null
)
