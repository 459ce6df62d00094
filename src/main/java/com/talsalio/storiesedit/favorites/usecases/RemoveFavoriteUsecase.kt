/*
 * Deletes one favorite through the repository's remove and passes the caller's callback along, so
 * it receives the DeleteResult; when the repository is null nothing is deleted and the callback
 * never fires.
 */
package com.talsalio.storiesedit.favorites.usecases

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.repository.FavoritesRepository

class RemoveFavoriteUsecase(
    private val repository: FavoritesRepository?
) : ParameterUsecaseWithCallback<Favorite, DeleteResult>() {

    override fun execute(data: Favorite, cb: (DeleteResult) -> Unit) {
        repository.apply {
            repository?.remove(data, cb = cb)
        }
    }
}
