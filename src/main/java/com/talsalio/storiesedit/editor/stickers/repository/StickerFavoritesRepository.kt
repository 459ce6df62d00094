/*
 * Wraps the sticker favorites DAO and the editor network component so callers reach favorites
 * storage through one object. Most methods pass their arguments and callback straight to the DAO.
 * The exception is update, which first fetches the sticker over the network and then saves through
 * upsert, so the network result decides what is stored.
 */
package com.talsalio.storiesedit.editor.stickers.repository

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.di.EditorNetworkComponent
import com.talsalio.storiesedit.editor.stickers.persistence.StickerFavoritesDao
import com.talsalio.storiesedit.network.NetworkResult

class StickerFavoritesRepository(
    private val dao: StickerFavoritesDao,
    private val network: EditorNetworkComponent
) {

    /**
     * Returns the DAO stream unchanged, including a null one, so observers must handle a missing
     * stream.
     */
    suspend fun favorites(): LiveData<List<StickerFavorite>>? = dao.selectAllStream()

    // Reloads the sticker from the server and stores the favorite with the current premium flag.
    fun update(favorite: StickerFavorite) {
        // Only a Success result leads to a save; any other NetworkResult reaches the else branch
        // and nothing is written.
        network.stickers.loadSticker(favorite.id) { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // The flag is read through nullable data and sticker, so a body missing either
                    // gives null and the favorite is saved unchanged rather than with the flag
                    // cleared.
                    val premium = result.body.data?.sticker?.premium
                    // The empty callback discards the SaveResult, so a failed save is not reported
                    // to update's caller.
                    upsert(
                        arrayOf(
                            if (premium != null) {
                                favorite.copy(
                                    sticker = favorite.sticker.copy(
                                        premium = premium
                                    )
                                )
                            } else {
                                favorite
                            }
                        )
                    ) {}
                }
                else -> Unit
            }
        }
    }

    /**
     * The array is handed to the DAO as is, so an empty array passes no items.
     */
    fun upsert(favorite: Array<StickerFavorite>, cb: (SaveResult) -> Unit) {
        dao.upsert(favorite, cb = cb)
    }

    fun remove(favorite: Array<StickerFavorite>, cb: (DeleteResult) -> Unit) {
        dao.remove(favorite, cb = cb)
    }

    fun selectAll(cb: (LoadResult) -> Unit) {
        dao.selectAll(cb)
    }

    fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        dao.getFavoriteById(id, cb)
    }

    fun empty(cb: (DeleteResult) -> Unit) {
        dao.empty(cb)
    }
}
