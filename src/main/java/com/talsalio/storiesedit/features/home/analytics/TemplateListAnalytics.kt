/*
 * Declares the home feature's analytics events for a collection's profile website and an Instagram
 * username.
 */
package com.talsalio.storiesedit.features.home.analytics

import com.talsalio.storiesedit.analytics.Analytics

interface TemplateListAnalytics : Analytics {
    fun collectionProfileWebsite(website: String)
    fun instagramProfile(username: String)
}
