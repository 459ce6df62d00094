/*
 * Analytics contract that adds one hook for when a favorite is created.
 */
package com.talsalio.storiesedit.favorites.analytics

import com.talsalio.storiesedit.analytics.Analytics
import com.talsalio.storiesedit.favorites.Favorite

interface FavoritesAnalytics : Analytics {

    fun created(favorite: Favorite)
}
