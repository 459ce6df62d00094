/*
 * Keeps sticker favorites in a map keyed by id, and the data lives only as long as this object.
 * Every write runs its callback synchronously with a true result and then calls emit. emit
 * dispatches a fresh list of copies, newest first, to the main thread and sets it on the LiveData
 * returned by selectAllStream. Observers therefore see each change only after the write's callback
 * has run.
 */
package com.talsalio.storiesedit.editor.stickers.persistence.memory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.stickers.persistence.StickerFavoritesDao

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InMemoryStickerFavoritesDao() : StickerFavoritesDao, CoroutineScope {
    /**
     * The context comes from the private Main-dispatcher scope, so coroutines launched by this
     * class run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Keyed by StickerFavorite.id, so a later favorite with the same id replaces the earlier one.
     */
    var favorites: MutableMap<String, StickerFavorite> = mutableMapOf()

    private val emitter = MutableLiveData<List<StickerFavorite>>()

    override fun upsert(favorite: Array<StickerFavorite>, cb: (SaveResult) -> Unit) {
        favorite.forEach {
            favorites[it.id] = it
        }
        cb(SaveResult(result = true))
        emit()
    }

    override fun remove(favorite: Array<StickerFavorite>, cb: (DeleteResult) -> Unit) {
        favorite.forEach {
            favorites.remove(it.id)
        }
        cb(DeleteResult(result = true))
        emit()
    }

    override fun selectAll(cb: (LoadResult) -> Unit) {
        // Each entry is copied, so callers get new instances rather than the stored objects.
        // Newest createdAt comes first, so timestamps 5, 9, 2 come out as 9, 5, 2.
        val mapped =
            favorites.values.toList().map { it.copy() }.sortedByDescending { it.createdAt }

        cb(LoadResult(result = mapped))
    }

    override suspend fun selectAllStream(): LiveData<List<StickerFavorite>> {
        return emitter
    }

    override fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        val found = favorites[id]
        // An unknown id gives a LoadResult whose result is null rather than an error.
        cb(LoadResult(result = found?.copy()))
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        favorites.clear()
        // This is always true, because the map was just cleared.
        cb(DeleteResult(result = favorites.isEmpty()))
        emit()
    }

    private fun emit() {
        // LiveData.value must be set on the main thread, hence the launch. The list is rebuilt
        // when the coroutine runs, so it reflects the map at that moment.
        scope.launch {
            emitter.value =
                favorites.values.toList().map { it.copy() }.sortedByDescending { it.createdAt }
        }
    }
}
