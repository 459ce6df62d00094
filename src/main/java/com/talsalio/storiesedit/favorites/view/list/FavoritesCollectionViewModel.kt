/*
 * Runs a favorites list screen: the view sends events to process, which routes each one to a use
 * case. Loading writes the favorites into the shared view state, while failures from load, add and
 * remove are written into the same state as an error. Use, upsell and remove results reach the
 * view as one-off effects through effectsEmitter. State changes for loading and errors are
 * launched on the Main dispatcher, so callbacks can report them from any thread.
 */
package com.talsalio.storiesedit.favorites.view.list

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.analytics.FavoritesAnalytics
import com.talsalio.storiesedit.favorites.usecases.AddFavoriteUsecase
import com.talsalio.storiesedit.favorites.usecases.GetFavoritesUsecase
import com.talsalio.storiesedit.favorites.usecases.RemoveFavoriteUsecase
import com.talsalio.storiesedit.favorites.usecases.UpdateFavoriteTemplateUsecase
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from Factory.create, which passes its
 * arguments through unchanged.
 */
class FavoritesCollectionViewModel private constructor(
    private val analytics: FavoritesAnalytics,
    private val isSubscriptionActiveUseCase: GetSubscriptionStatusUsecase,
    private val getFavoritesUseCase: GetFavoritesUsecase,
    private val addFavoritesUseCase: AddFavoriteUsecase,
    private val removeFavoritesUseCase: RemoveFavoriteUsecase,
    private val updateFavoriteTemplateUseCase: UpdateFavoriteTemplateUsecase
) : BaseStatefulViewModel<FavoriteListViewState, FavoriteListEvent, FavoriteListEffect>(
    FavoriteListViewState()
) {

    companion object Factory {
        fun create(
            analytics: FavoritesAnalytics,
            isSubscriptionActiveUseCase: GetSubscriptionStatusUsecase,
            getFavoritesUseCase: GetFavoritesUsecase,
            addFavoritesUseCase: AddFavoriteUsecase,
            removeFavoritesUseCase: RemoveFavoriteUsecase,
            updateFavoriteTemplateUseCase: UpdateFavoriteTemplateUsecase
        ): FavoritesCollectionViewModel {
            return FavoritesCollectionViewModel(
                analytics,
                isSubscriptionActiveUseCase,
                getFavoritesUseCase,
                addFavoritesUseCase,
                removeFavoritesUseCase,
                updateFavoriteTemplateUseCase
            )
        }
    }

    /**
     * Each event goes to exactly one handler; Load needs no payload, while the other three carry a
     * template or favorite.
     */
    override fun process(event: FavoriteListEvent) {
        when (event) {
            FavoriteListEvent.Load -> loadFavorites()
            is FavoriteListEvent.Create -> createFavorite(event.template)
            is FavoriteListEvent.Use -> onFavoriteUseRequested(event.favorite)
            is FavoriteListEvent.Remove -> removeFavorite(event.favorite)
        }
    }

    /**
     * On success the favorites list is replaced and loading and error are reset to fresh defaults,
     * which clears an earlier error. On failure only the error fields change, so the previous list
     * stays visible.
     */
    private fun loadFavorites() {
        getFavoritesUseCase.execute { result ->
            if (result.error != null) {
                informOfError(result.error, message = "Failed to load drafts")
            } else {
                setState {
                    copy(
                        loading = SELoading(),
                        error = SEError(),
                        favorites = result.result as List<Favorite>
                    )
                }
            }
        }
    }

    private fun createFavorite(template: TemplateListResponse.Data) {

        // The name joins the collection name and index: collection "Summer" with index 3 gives
        // "Summer_3". A null collection gives "null_3", because the string template prints null.
        val favorite = Favorite(
            template = template,
            name = "${template.collection?.name}_${template.index}"
        )

        addFavoritesUseCase.execute(favorite) { result ->
            if (result.error != null) {
                informOfError(result.error, message = "Failed to add favorite")
            } else {
                // Analytics is recorded only after the add succeeds, so failed adds are never
                // counted.
                analytics.created(favorite)
            }
        }
    }

    private fun onFavoriteUseRequested(favorite: Favorite) {
        // The template update runs before the premium check, so it happens whether the result is
        // an upsell or an open.
        updateFavoriteTemplateUseCase.execute(favorite)
        // A premium template without an active subscription gets Upsell, and the return keeps Open
        // from also being emitted. For example, premium true with an inactive subscription emits
        // only Upsell.
        if (favorite.template.premium && !isSubscriptionActiveUseCase.execute()) {
            emitEffect(FavoriteListEffect.Upsell(favorite.template))
            return
        }

        emitEffect(FavoriteListEffect.Open(favorite.template))
    }

    private fun removeFavorite(favorite: Favorite) {
        removeFavoritesUseCase.execute(favorite) { result ->
            if (result.error != null) {
                informOfError(result.error, message = "Failed to remove favorite")
            } else {
                emitEffect(FavoriteListEffect.Toast("Removed"))
                // Reloading after the toast replaces the state's list, so the removed favorite
                // disappears from the screen.
                loadFavorites()
            }
        }
    }

    override fun informOfLoading(message: String) {
        viewModelScope.launch(Dispatchers.Main) {
            setState { copy(loading = SELoading(true, message)) }
        }
    }

    /**
     * Both error overloads clear the loading flag and store the generated error. This one takes
     * plain strings, and the next takes string resource ids.
     */
    override fun informOfError(exception: Throwable?, title: String?, message: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            setState {
                copy(
                    loading = SELoading(false),
                    error = generateError(exception, title, message)
                )
            }
        }
    }

    override fun informOfError(
        exception: Throwable?,
        @StringRes titleResId: Int?,
        @StringRes messageResId: Int?
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            setState {
                copy(
                    loading = SELoading(false),
                    error = generateError(exception, titleResId, messageResId)
                )
            }
        }
    }

    /**
     * The emit runs in its own coroutine, so a callback can call this without suspending.
     */
    override fun emitEffect(effect: FavoriteListEffect) {
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }
}
