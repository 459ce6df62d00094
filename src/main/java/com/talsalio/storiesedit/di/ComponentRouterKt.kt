@file:JvmName("ComponentRouterKt")

package com.talsalio.storiesedit.di

/**
 * With reified T the cast is checked; a missing tag or wrong type throws unless T is nullable.
 */
internal inline fun <reified T> String.component(): T {
    return ComponentRouter.component(this) as T
}

/**
 * The tag-first form of String.component(), for callers that name the type as an argument, by
 * the expected type, or by a cast.
 */
@JvmName("componentByTag")
internal inline fun <reified T> component(tag: String): T {
    return ComponentRouter.component(tag) as T
}
