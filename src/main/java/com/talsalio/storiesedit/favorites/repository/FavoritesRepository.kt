/*
 * Wraps the favorites DAO for local storage and adds one network step. The update method fetches a
 * favorite's template and stores its current premium flag. Most other methods pass their callback
 * straight to the DAO, which reports the result. The favorites method instead returns the DAO's
 * stream.
 */
package com.talsalio.storiesedit.favorites.repository

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.di.FavoritesNetworkComponent
import com.talsalio.storiesedit.favorites.persistence.FavoritesDao
import com.talsalio.storiesedit.network.NetworkResult

class FavoritesRepository(
    private val dao: FavoritesDao,
    private val network: FavoritesNetworkComponent
) {

    suspend fun favorites(): LiveData<List<Favorite>>? =
        dao.selectAllStream()

    fun update(favorite: Favorite) {
        // Only a NetworkResult.Success rewrites the favorite; any other result leaves the stored
        // copy as it was, and the caller learns neither outcome.
        network.templates.loadTemplate(favorite.id) {
            if (it is NetworkResult.Success) {
                // A response missing data or template counts as not premium, so premium becomes
                // false; no other field of the favorite or its template changes.
                upsert(
                    favorite.copy(
                        template = favorite.template.copy(
                            premium = it.body.data?.template?.premium ?: false
                        )
                    )
                ) {
                    // the save result is ignored
                }
            }
        }
    }

    fun upsert(vararg favorite: Favorite, cb: (SaveResult) -> Unit) {
        dao.upsert(*favorite, cb = cb)
    }

    fun remove(vararg favorite: Favorite, cb: (DeleteResult) -> Unit) {
        dao.remove(*favorite, cb = cb)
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
