package com.talsalio.storiesedit.network.graphql.annotation

/**
 * Names the GraphQL document a service method posts: assets/graphql/<value>.graphql.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GraphQuery(val value: String)
