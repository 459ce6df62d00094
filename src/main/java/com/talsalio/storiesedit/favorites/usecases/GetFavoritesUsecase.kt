/*
 * Loads all stored favorites through the repository's selectAll and hands the LoadResult to the
 * callback; with a null repository the callback is never invoked.
 */
package com.talsalio.storiesedit.favorites.usecases

import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.favorites.repository.FavoritesRepository

class GetFavoritesUsecase(
    private val repository: FavoritesRepository?
) : UsecaseWithCallback<LoadResult>() {

    override fun execute(cb: (LoadResult) -> Unit) {
        repository.apply {
            repository?.selectAll(cb)
        }
    }
}
