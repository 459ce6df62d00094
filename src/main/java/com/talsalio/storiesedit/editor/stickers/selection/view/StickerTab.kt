/*
 * Maps sticker picker tab positions to tab objects, each holding its index and a function that
 * points a NavController at that tab's screen; byPosition turns a raw index back into a tab.
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import androidx.navigation.NavController
import com.talsalio.storiesedit.editor.stickers.navigation.StickerNavigationActions

sealed class StickerTab(
    val position: Int,
    val navigation: (NavController) -> Unit
) {
    object Favorites : StickerTab(
        position = 0,
        navigation = { StickerNavigationActions.launchFavorites(it) }
    )

    object Collections : StickerTab(
        position = 1,
        navigation = { StickerNavigationActions.launchCollections(it) }
    )

    object All : StickerTab(
        position = 2,
        navigation = { StickerNavigationActions.launchCategories(it) }
    )

    companion object {
        const val DEFAULT = 2

        // Any position other than 0 or 1, negatives included, falls back to All, so byPosition(5)
        // gives All.
        fun byPosition(position: Int): StickerTab {
            return when (position) {
                0 -> Favorites
                1 -> Collections
                else -> All
            }
        }
    }
}
