/*
 * Declares the dependency-injection component that exposes a single AnalyticsManager to its
 * consumers.
 */
package com.talsalio.storiesedit.analytics.di

import com.talsalio.storiesedit.analytics.AnalyticsManager
import com.talsalio.storiesedit.di.Component

interface AnalyticsComponent : Component {
    val analyticsManager: AnalyticsManager
}
