package com.talsalio.storiesedit.model

/**
 * Without extensions or a numeric code of at least 400, asException yields a GraphQLException.
 */
data class GraphQLError(
    val message: String,
    val extensions: Extension? = null,
)
