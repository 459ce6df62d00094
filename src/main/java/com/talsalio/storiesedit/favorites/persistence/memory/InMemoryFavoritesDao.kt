/*
 * Keeps favorites in a map keyed by id and mirrors every change into a LiveData stream. Each
 * mutation updates the map and calls its callback synchronously. It then schedules emit on the
 * main dispatcher, so observers see the new list only after the callback has run.
 */
package com.talsalio.storiesedit.favorites.persistence.memory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.persistence.FavoritesDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InMemoryFavoritesDao: FavoritesDao, CoroutineScope by CoroutineScope(Dispatchers.Main) {
    /**
     * Keyed by Favorite.id, so upserting an existing id replaces it; within one call, the last
     * duplicate wins.
     */
    var favorites = mutableMapOf<String, Favorite>()
    private val emitter: MutableLiveData<List<Favorite>> = MutableLiveData()

    override fun upsert(vararg favorite: Favorite, cb: (SaveResult) -> Unit) {
        favorite.forEach {
            favorites.put(it.id, it)
        }
        cb(SaveResult(true))
        emit()
    }

    override fun remove(vararg favorite: Favorite, cb: (DeleteResult) -> Unit) {
        favorite.forEach {
            favorites.remove(it.id)
        }
        cb(DeleteResult(true))
        emit()
    }

    override suspend fun selectAllStream(): LiveData<List<Favorite>> = emitter

    override fun selectAll(cb: (LoadResult) -> Unit) {
        // Hands out copies sorted by createdAt, newest first, rather than the stored instances.
        val data = favorites.values.toList()
            .map { it.copy() }
            .sortedByDescending { it.createdAt }
        return cb(LoadResult(data))
    }

    override fun getFavoriteById(id: String, cb: (LoadResult) -> Unit) {
        // An unknown id yields a LoadResult holding null.
        return  cb(LoadResult(favorites[id]?.copy()))
    }

    override fun empty(cb: (DeleteResult) -> Unit) {
        favorites.clear()
        cb(DeleteResult(favorites.isEmpty()))
        emit()
    }

    private fun emit() {
        // LiveData.value may only be set on the main thread, hence the launch in the
        // Dispatchers.Main scope.
        launch {
            emitter.value = favorites.values.toList()
                .map { it.copy() }
                .sortedByDescending { it.createdAt }
        }
    }
}
