/*
 * Base for GraphQL responses that pairs optional errors with optional raw data, leaving subclasses
 * to decide presence and conversion.
 */
package com.talsalio.storiesedit.model

abstract class GraphResult<T : Any, R : Any>(
        open val errors: List<GraphQLError>? = listOf(),
        val data: T? = null
) {

    abstract fun result(): R?
    fun hasErrors(): Boolean = errors?.isNotEmpty() ?: false
    abstract fun hasData(): Boolean
}
