/*
 * Adapts the Room query interface to the callback-based FavoritesDao. Each call except
 * selectAllStream launches a coroutine on the IO dispatcher, runs the Room query and then invokes
 * the callback from that IO thread, so UI work inside callbacks needs a switch to the main thread.
 * When no database is supplied, every query is skipped and the loads report null.
 */
package com.talsalio.storiesedit.favorites.persistence.room

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.db.FavoriteDatabase
import com.talsalio.storiesedit.favorites.persistence.FavoritesDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoomFavoritesDao(
        db: FavoriteDatabase?
) : FavoritesDao, CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * Null when db is null, so each safe call below skips its query.
     */
    private val itemsInFavorites = db?.itemsInFavoritesDao()

    override fun upsert(vararg favorite: Favorite, cb: (SaveResult) -> Unit) {
        launch {
            itemsInFavorites?.upsert(*favorite)
            // Reached only after the write finishes, because Room calls block within this
            // coroutine.
            cb(SaveResult(true))
        }
    }

    override fun remove(vararg favorite: Favorite, cb: (DeleteResult) -> Unit) {
        launch {
            itemsInFavorites?.delete(*favorite)
            cb(DeleteResult(true))
        }
    }

    override fun selectAll(cb: (LoadResult) -> Unit) {
        launch {
            val result = itemsInFavorites?.selectAll()
            cb(LoadResult(result))
        }
    }

    /**
     * Returns without launching, since Room runs LiveData queries off the main thread on its own.
     */
    override suspend fun selectAllStream(): LiveData<List<Favorite>>? {
        return itemsInFavorites?.selectAllStream()
    }

    override fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        launch {
            val result = itemsInFavorites?.selectById(id)
            cb(LoadResult(result))
        }
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        launch {
            itemsInFavorites?.empty()
            // Runs in the same coroutine after the delete, so it reads the table in its cleared
            // state.
            val result = itemsInFavorites?.selectAll()
            // Success only when the table is confirmed empty afterwards
            val success = itemsInFavorites != null && result != null && result.isEmpty()
            cb(DeleteResult(success))
        }
    }
}
