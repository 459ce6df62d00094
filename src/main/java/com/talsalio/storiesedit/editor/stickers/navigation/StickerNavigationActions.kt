/*
 * Navigates between the sticker screens by firing navigation resource ids on an optional
 * NavController. Every call does nothing when the controller is null.
 */
package com.talsalio.storiesedit.editor.stickers.navigation

import androidx.core.os.bundleOf
import androidx.navigation.NavController

import com.talsalio.storiesedit.editor.R

object StickerNavigationActions {
    fun launchFavorites(navController: NavController?) {
        navController?.navigate(R.id.navigate_to_favorites)
    }

    fun launchCollections(navController: NavController?) {
        navController?.navigate(R.id.navigate_to_collections)
    }

    /**
     * The collection id travels in the bundle under the key extra_sticker_collection_id. A null
     * collectionId is still put into the bundle, with a null value.
     */
    fun launchCollection(navController: NavController?, collectionId: String?) {
        navController?.navigate(
            R.id.stickers_collections_details,
            bundleOf(
                "extra_sticker_collection_id" to collectionId
            )
        )
    }

    fun launchCategories(navController: NavController?) {
        navController?.navigate(R.id.navigate_to_categories)
    }
}
