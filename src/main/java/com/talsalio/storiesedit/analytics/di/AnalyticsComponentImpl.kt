/*
 * Builds the analytics component by creating an AnalyticsManager from the core component's app and
 * registering a Firebase wrapper and an AppsFlyer wrapper with it.
 */
package com.talsalio.storiesedit.analytics.di

import com.talsalio.storiesedit.analytics.AnalyticsManager
import com.talsalio.storiesedit.analytics.appsflyer.AppsFlyerAnalyticsWrapper
import com.talsalio.storiesedit.analytics.firebase.FirebaseAnalyticsWrapper
import com.talsalio.storiesedit.di.CoreComponent

class AnalyticsComponentImpl(
    gcm_defaultSenderId: String,
    coreComponent: CoreComponent
) : AnalyticsComponent {

    /**
     * The manager is built once, when this component is constructed, and the sender id is passed
     * only to the AppsFlyer wrapper.
     */
    override val analyticsManager: AnalyticsManager = AnalyticsManager(coreComponent.app).apply {
        addWrappers(
            FirebaseAnalyticsWrapper(app.applicationContext),
            AppsFlyerAnalyticsWrapper(gcm_defaultSenderId, app)
        )
    }
}
