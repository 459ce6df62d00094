package com.talsalio.storiesedit.analytics

import android.app.Application

/**
 * Hands every logged event to each wrapper added, in the order they were added.
 */
class AnalyticsManager(val app: Application) {

    private val wrappers = mutableListOf<Wrapper>()

    fun addWrappers(vararg wrappers: Wrapper) {
        this.wrappers.addAll(wrappers)
    }

    fun logEvent(event: AnalyticsEvent) {
        wrappers.forEach { it.wrapEvent(event) }
    }
}
