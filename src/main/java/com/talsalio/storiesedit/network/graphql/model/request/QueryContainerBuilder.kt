package com.talsalio.storiesedit.network.graphql.model.request

/**
 * The variables of one GraphQL request. The query text comes from the service method's
 * GraphQuery, added by GraphQLConverter.
 */
class QueryContainerBuilder {

    internal val variables: MutableMap<String, Any?> = LinkedHashMap()

    fun putVariable(key: String, value: Any?): QueryContainerBuilder {
        variables[key] = value
        return this
    }
}
