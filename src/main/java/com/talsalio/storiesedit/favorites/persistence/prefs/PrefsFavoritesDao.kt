/*
 * Keeps the favorites list in a FavoritesPreferences property and offers it both through callbacks
 * and through a LiveData stream. Each read goes through selectAll, which loads the whole list from
 * prefs and sorts it newest first by createdAt. The upsert, remove and getFavoriteById calls build
 * on that result. Writes replace the whole stored list via saveFavorites, which then pushes a
 * freshly sorted copy to the stream. Callbacks run synchronously on the caller's thread, while
 * stream updates are posted on the main dispatcher.
 */
package com.talsalio.storiesedit.favorites.persistence.prefs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.persistence.FavoritesDao
import com.talsalio.storiesedit.favorites.preferences.FavoritesPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The class is its own coroutine scope on Dispatchers.Main, and only emit launches into it.
 */
class PrefsFavoritesDao(private val prefs: FavoritesPreferences) : FavoritesDao, CoroutineScope by CoroutineScope(Dispatchers.Main){
    /**
     * Holds no value until the first write, so observers of selectAllStream see nothing before
     * then.
     */
    private val emitter = MutableLiveData<List<Favorite>>()

    private fun saveFavorites(favorites: List<Favorite>) {
        prefs.favorites = favorites
        emit()
    }

    override fun upsert(favorite: Array<out Favorite>, cb: (SaveResult) -> Unit) {
        selectAll { result ->
            if (result.error == null) {
                val existing = result.result as List<Favorite>
                val new  = existing.toMutableList()
                // Favorites are handled in array order, so if two given favorites share an id,
                // only the later one is stored.
                favorite.forEach {
                    // Matches by id, so a stored favorite with the same id is replaced.
                    new.removeAll { stored -> stored.id == it.id }
                    new.add(it)
                }
                saveFavorites(new)
                cb(SaveResult(true))
            } else {
                cb(SaveResult(result.error))
            }
        }
    }

    override fun remove(favorite: Array<out Favorite>, cb: (DeleteResult) -> Unit) {
        selectAll { result ->
            if (result.error == null) {
                val existing = result.result as List<Favorite>
                val stripped = existing.toMutableList()
                // Drops every stored entry whose id matches any given favorite; ones not stored are
                // ignored.
                stripped.removeAll { stored -> favorite.any { it.id == stored.id } }
                saveFavorites(stripped)
                cb(DeleteResult(true))
            } else {
                cb(DeleteResult(result.error))
            }
        }
    }

    override suspend fun selectAllStream(): LiveData<List<Favorite>> = emitter

    override fun selectAll(cb: (LoadResult) -> Unit) {
        val favorites = prefs.favorites
            .sortedByDescending { it.createdAt }
        cb(LoadResult(favorites))
    }

    override fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        selectAll { result ->
            if (result.error == null) {
                cb(LoadResult((result.result as List<Favorite>).firstOrNull { it.id == id }))
            } else {
                cb(LoadResult(result.error))
            }
        }
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        prefs.favorites = listOf()
        // Storage is cleared before reading back, so the callback reports true only if the list is
        // empty after the clear. The callback fires before saveFavorites writes again and emits.
        selectAll {
            if (it.error == null) {
                cb(DeleteResult((it.result as List<Favorite>).isEmpty()))
                saveFavorites(listOf())
            } else {
                cb(DeleteResult(it.error))
            }
        }
    }

    /**
     * LiveData.value may only be set on the main thread, hence the launch. It rereads prefs rather
     * than taking the list just saved.
     */
    private fun emit() = launch { emitter.value = prefs.favorites.sortedByDescending { it.createdAt } }
}
