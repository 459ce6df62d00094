/*
 * Keeps the favorites list as one JSON string under a single preferences key through
 * SEPreferences.
 */
package com.talsalio.storiesedit.favorites.preferences

import android.content.Context
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.toFavorites
import com.talsalio.storiesedit.favorites.toJson
import com.talsalio.storiesedit.preferences.SEPreferences

class FavoritesPreferences(appContext: Context) : SEPreferences(appContext) {
    /**
     * Each read parses the stored string again, and a missing key yields an empty list. Each write
     * serializes the whole list, replacing the old value.
     */
    var favorites: List<Favorite>
        get() = getString(PREF_FAVORITES_LIST)?.let { it.toFavorites() } ?: listOf()
        set(value) = saveString(PREF_FAVORITES_LIST, value.toJson())

    companion object {
        private const val PREF_FAVORITES_LIST = "pref_favorites"
    }
}
