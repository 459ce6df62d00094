/*
 * Reports a created favorite to the AnalyticsManager as an add_to_favorites event.
 */
package com.talsalio.storiesedit.favorites.analytics

import android.os.Bundle

import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.AnalyticsManager
import com.talsalio.storiesedit.favorites.Favorite

class FavoritesAnalyticsImpl(
    private val analytics: AnalyticsManager
) : FavoritesAnalytics {

    override fun created(favorite: Favorite) {
        Bundle().apply {
            // name is nullable, so template_name may be null in the bundle.
            putString("template_name", favorite.name)
            // Logged inside apply, so this refers to the filled Bundle.
            analytics.logEvent(
                AnalyticsEvent(
                    "add_to_favorites", this
                )
            )
        }
    }
}
