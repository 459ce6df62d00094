/*
 * Storage contract for favorites: saves, reads and deletes report through callbacks, while
 * selectAllStream offers a LiveData of the whole list, which may be null.
 */
package com.talsalio.storiesedit.favorites.persistence

import androidx.lifecycle.LiveData

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.favorites.Favorite

interface FavoritesDao {
    fun upsert(vararg favorite: Favorite, cb: (SaveResult) -> Unit)
    fun remove(vararg favorite: Favorite, cb: (DeleteResult) -> Unit)
    suspend fun selectAllStream(): LiveData<List<Favorite>>?
    fun selectAll(cb: (LoadResult) -> Unit)
    fun getFavoriteById(id: String, cb: (LoadResult) -> Unit)
    fun empty(cb: (DeleteResult) -> Unit)
}
