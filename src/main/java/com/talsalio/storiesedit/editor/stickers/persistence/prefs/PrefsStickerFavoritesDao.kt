/*
 * Stores sticker favorites as a list property on EditorPreferences and reads that property afresh
 * on every call. Upsert, remove and lookup all start from selectAll, which returns the stored list
 * sorted newest first. The two writers then change that list by id and write the whole list back
 * through saveFavorites. Each write also schedules emit, which republishes the stored list on the
 * main thread to the LiveData handed out by selectAllStream. A load error reaches the caller's
 * callback, and nothing is written.
 */
package com.talsalio.storiesedit.editor.stickers.persistence.prefs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.preferences.EditorPreferences
import com.talsalio.storiesedit.editor.stickers.persistence.StickerFavoritesDao

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrefsStickerFavoritesDao(private val prefs: EditorPreferences) : StickerFavoritesDao,
    CoroutineScope {
    /**
     * Exposes the private Main-dispatcher scope as this object's context, so launched coroutines
     * run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private val scope = CoroutineScope(Dispatchers.Main)

    private val emitter = MutableLiveData<List<StickerFavorite>>()

    /**
     * Shared write path for changes: it replaces the whole stored list and then notifies
     * observers.
     */
    private fun saveFavorites(favs: List<StickerFavorite>) {
        prefs.stickerFavorites = favs
        emit()
    }

    override fun upsert(favorite: Array<StickerFavorite>, cb: (SaveResult) -> Unit) {
        selectAll { result ->
            if (result.error == null) {
                // The cast relies on selectAll putting a List<StickerFavorite> into the result.
                val existing = result.result as List<StickerFavorite>
                val toInsert = existing.toMutableList()
                // Duplicates are judged by id, so an entry with a known id replaces the old one.
                favorite.forEach { fav ->
                    val index = toInsert.indexOfFirst { it.id == fav.id }
                    // For example, stored ids [a, b] with incoming [b', c] give [a, b', c]. A
                    // replaced entry keeps its place and new ones are appended, and the next
                    // selectAll re-sorts by createdAt anyway.
                    if (index >= 0) toInsert[index] = fav else toInsert.add(fav)
                }
                saveFavorites(toInsert)
                cb(SaveResult(result = true))
            } else {
                // The load error is forwarded and the stored list stays as it was.
                cb(SaveResult(result.error))
            }
        }
    }

    override fun remove(favorite: Array<StickerFavorite>, cb: (DeleteResult) -> Unit) {
        selectAll { result ->
            if (result.error == null) {
                val existing = result.result as List<StickerFavorite>
                val new = existing.toMutableList()
                // Removal matches by id, so a stored entry is removed even if other fields differ.
                new.removeAll { stored -> favorite.any { it.id == stored.id } }
                // Ids that are not stored are ignored. The list is rewritten and observers are
                // notified even when nothing was removed.
                saveFavorites(new)
                cb(DeleteResult(result = true))
            } else {
                cb(DeleteResult(result.error))
            }
        }
    }

    override fun selectAll(cb: (LoadResult) -> Unit) {
        // Sorted by createdAt descending, so 5, 9, 2 gives 9, 5, 2. The sort is stable, so equal
        // timestamps keep their stored order.
        val favorites = prefs.stickerFavorites.sortedByDescending { it.createdAt }

        cb(LoadResult(result = favorites))
    }

    override suspend fun selectAllStream(): LiveData<List<StickerFavorite>> {
        return emitter
    }

    override fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        selectAll { result ->
            if (result.error == null) {
                // Linear search over the sorted list. A missing id gives a LoadResult with a null
                // result.
                val found = (result.result as List<StickerFavorite>).firstOrNull {
                    it.id == id
                }
                cb(LoadResult(result = found))
            } else {
                cb(LoadResult(result.error))
            }
        }
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        // Clearing first means the following selectAll reads an empty list, so the callback
        // receives true.
        prefs.stickerFavorites = listOf()
        selectAll {
            if (it.error == null) {
                cb(DeleteResult(result = (it.result as List<StickerFavorite>).isEmpty()))
                // Writes the empty list through saveFavorites so that emit runs and observers
                // learn of the clear.
                saveFavorites(listOf())
            } else cb(DeleteResult(it.error))
        }
    }

    private fun emit() {
        scope.launch {
            // Preferences are read when the coroutine runs, not when emit was called. After
            // several quick writes, each queued update therefore carries the latest stored list.
            emitter.value = prefs.stickerFavorites.sortedByDescending { it.createdAt }
        }
    }
}
