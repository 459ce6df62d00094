/*
 * Has the repository refresh a favorite's premium flag from the network; no outcome is reported,
 * and with a null repository nothing happens.
 */
package com.talsalio.storiesedit.favorites.usecases

import com.talsalio.storiesedit.architecture.SetUsecase
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.repository.FavoritesRepository

class UpdateFavoriteTemplateUsecase(
    private val repository: FavoritesRepository?
) : SetUsecase<Favorite>() {

    override fun execute(arg: Favorite) {
        repository.apply {
            repository?.update(arg)
        }
    }
}
