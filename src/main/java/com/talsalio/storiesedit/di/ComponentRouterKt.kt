@file:JvmName("ComponentRouterKt")

package com.talsalio.storiesedit.di

/**
 * With reified T the cast is checked; a missing tag or wrong type throws unless T is nullable.
 */
internal inline fun <reified T> String.component(): T {
    return ComponentRouter.component(this) as T
}
