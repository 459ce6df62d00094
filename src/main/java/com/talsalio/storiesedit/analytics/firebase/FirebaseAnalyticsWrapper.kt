/*
 * Sends analytics events to Firebase Analytics. The constructor gets the FirebaseAnalytics
 * instance for the given context, and wrapEvent passes each event's name and bundle to it. Every
 * logging path first checks initialized, which is true once the lateinit field has been assigned.
 */
package com.talsalio.storiesedit.analytics.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.Wrapper

class FirebaseAnalyticsWrapper(
    val context: Context
) : Wrapper {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        // During construction the field has not been assigned yet, so this check passes and the
        // instance is fetched.
        if (initialized.not()) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }
    }

    override val initialized: Boolean
        get() = this::firebaseAnalytics.isInitialized

    override fun wrapEvent(analyticsEvent: AnalyticsEvent) {
        if (initialized) {
            logEvent(analyticsEvent.eventName, analyticsEvent.bundle)
        }
    }

    override val wrapperType: String
        get() = "wrapper_firebase"

    private fun logEvent(event: String, bundle: Bundle?) {
        if (initialized) {
            firebaseAnalytics.logEvent(event, bundle)
        }
    }

}
