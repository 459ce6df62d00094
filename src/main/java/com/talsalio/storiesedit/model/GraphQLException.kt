/*
 * Exception type that carries an error message for GraphQL failures.
 */
package com.talsalio.storiesedit.model

class GraphQLException(override val message: String) : Throwable(message)
