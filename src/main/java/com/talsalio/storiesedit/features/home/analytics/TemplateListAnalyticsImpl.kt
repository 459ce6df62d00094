/*
 * Turns each template-list analytics call into a named AnalyticsEvent, with the argument in a
 * Bundle, and passes it to the shared AnalyticsManager.
 */
package com.talsalio.storiesedit.features.home.analytics

import android.os.Bundle

import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.AnalyticsManager

class TemplateListAnalyticsImpl(private val analytics: AnalyticsManager) : TemplateListAnalytics {
    override fun collectionProfileWebsite(website: String) {
        analytics.logEvent(AnalyticsEvent("collection_profile_website", Bundle().apply {
            putString("website", website)
        }))
    }

    override fun instagramProfile(username: String) {
        analytics.logEvent(AnalyticsEvent("instagram_profile", Bundle().apply {
            // The bundle key is "instagram_profile", not "username", so reports must read that
            // key.
            putString("instagram_profile", username)
        }))
    }
}
