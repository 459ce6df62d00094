/*
 * Wraps the Room favorites queries in a callback interface. Each write or one-shot read runs as a
 * coroutine on the IO dispatcher, and its callback is invoked there, so callers must switch
 * threads before touching UI. With a null database the inner DAO is null, and every query step is
 * skipped.
 */
package com.talsalio.storiesedit.editor.stickers.persistence.room

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.editor.db.EditorDatabase
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.stickers.persistence.StickerFavoritesDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sticker favorites backed by Room; callbacks are invoked from the IO dispatcher.
 */
class RoomStickerFavoritesDao(db: EditorDatabase?) : StickerFavoritesDao, CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * Null only when no database was passed in. Each method guards its calls with ?. instead of
     * failing.
     */
    private val itemsInFavorites: RoomItemInStickerFavoritesDao? = db?.itemsInStickerFavoritesDao()

    override fun upsert(favorite: Array<StickerFavorite>, cb: (SaveResult) -> Unit) {
        launch {
            itemsInFavorites?.upsert(*favorite)
            cb.invoke(SaveResult(true))
        }
    }

    override fun remove(favorite: Array<StickerFavorite>, cb: (DeleteResult) -> Unit) {
        launch {
            // Each favorite is converted with toEntity because the Room delete takes entity rows.
            itemsInFavorites?.delete(*favorite.map { it.toEntity() }.toTypedArray())
            cb.invoke(DeleteResult(true))
        }
    }

    /**
     * Not launched: it hands back Room's LiveData directly, or null without a database.
     */
    override suspend fun selectAllStream(): LiveData<List<StickerFavorite>>? {
        return itemsInFavorites?.selectAllStream()
    }

    override fun selectAll(cb: (LoadResult) -> Unit) {
        launch {
            cb.invoke(LoadResult(itemsInFavorites?.selectAll()))
        }
    }

    override fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        launch {
            cb.invoke(LoadResult(itemsInFavorites?.selectById(id)))
        }
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        launch {
            itemsInFavorites?.empty()
            // Reads the table back after clearing it. A DAO that exists and returns an empty list
            // gives true; a missing DAO gives false.
            val result = itemsInFavorites?.selectAll()
            cb.invoke(DeleteResult(itemsInFavorites != null && result != null && result.isEmpty()))
        }
    }
}
