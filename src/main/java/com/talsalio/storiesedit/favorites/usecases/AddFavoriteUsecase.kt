/*
 * Saves one favorite through the repository's upsert and passes the caller's callback along, so it
 * gets the SaveResult; with a null repository nothing is saved and the callback never runs.
 */
package com.talsalio.storiesedit.favorites.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.repository.FavoritesRepository

class AddFavoriteUsecase(
    private val repository: FavoritesRepository?
) : ParameterUsecaseWithCallback<Favorite, SaveResult>() {

    override fun execute(data: Favorite, cb: (SaveResult) -> Unit) {
        repository.apply {
            repository?.upsert(data, cb = cb)
        }
    }
}
