/*
 * Global registry that maps string tags to components. init always registers a CoreComponentImpl
 * under "core" before running the caller's block, which can add more components or replace it.
 */
package com.talsalio.storiesedit.di

import android.app.Application

object ComponentRouter {

    class Initializer {
        fun inject(tag: String, component: Component) {
            components[tag] = component
        }
    }

    val components = mutableMapOf<String, Component>()

    fun init(
        app: Application,
        block: Initializer.() -> Unit
    ) {
        with(Initializer()) {
            inject("core", CoreComponentImpl(app))
            block(this)
        }
    }

    /**
     * Returns null for a tag that was never injected.
     */
    internal fun component(tag: String) = components[tag]
}
