/*
 * Drives the sticker favorites tab: the view sends events to process, which hands each one to a
 * handler that calls a use case and reports back through shared state or one-shot effects. Loading
 * replaces the favorites list in state. Removing shows a toast and then reloads. Adding only
 * records analytics when it succeeds. Using a favorite first calls the update use case, then
 * either asks for an upsell or hands the sticker back. Failures reported by the use case callbacks
 * go through informOfError, which clears the loading flag and stores the error.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.analytics.EditorAnalytics
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEffect.Toast
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEffect.Upsell
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEvent.Create
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEvent.Load
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEvent.Remove
import com.talsalio.storiesedit.editor.stickers.usecases.AddStickerFavoriteUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.GetStickerFavoritesUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.RemoveStickerFavoriteUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.UpdateStickerFavoriteUsecase
import com.talsalio.storiesedit.model.Sticker
import kotlinx.coroutines.launch

/**
 * Built only through create in the companion. State starts from the default
 * StickerFavoritesViewState, whose favorites list is empty.
 */
class StickerFavoritesViewModel private constructor(
    private val isSubscriptionActiveUseCase: GetSubscriptionStatusUsecase,
    private val getFavoritesUseCase: GetStickerFavoritesUsecase,
    private val addFavoritesUseCase: AddStickerFavoriteUsecase,
    private val removeFavoritesUseCase: RemoveStickerFavoriteUsecase,
    private val updateFavoriteTemplateUseCase: UpdateStickerFavoriteUsecase
) : BaseStatefulViewModel<
        StickerFavoritesViewState,
        StickerFavoritesViewEvent,
        StickerFavoritesViewEffect>(
    StickerFavoritesViewState()
) {

    companion object {
        /**
         * Forwards the five use cases unchanged to the private constructor.
         */
        fun create(
            isSubscriptionActiveUseCase: GetSubscriptionStatusUsecase,
            getFavoritesUseCase: GetStickerFavoritesUsecase,
            addFavoritesUseCase: AddStickerFavoriteUsecase,
            removeFavoritesUseCase: RemoveStickerFavoriteUsecase,
            updateFavoriteTemplateUseCase: UpdateStickerFavoriteUsecase
        ): StickerFavoritesViewModel {
            return StickerFavoritesViewModel(
                isSubscriptionActiveUseCase = isSubscriptionActiveUseCase,
                getFavoritesUseCase = getFavoritesUseCase,
                addFavoritesUseCase = addFavoritesUseCase,
                removeFavoritesUseCase = removeFavoritesUseCase,
                updateFavoriteTemplateUseCase = updateFavoriteTemplateUseCase
            )
        }
    }

    /**
     * Resolved from the "editor" component only on first access, which here happens after the
     * first favorite is saved successfully.
     */
    val analytics: EditorAnalytics by lazy { component<EditorComponent>("editor").analytics }

    /**
     * Each event maps to exactly one handler. Load is compared by equality rather than matched by
     * type, while the other events carry a payload.
     */
    override fun process(event: StickerFavoritesViewEvent) {
        when (event) {
            Load -> loadFavorites()
            is Create -> createFavorite(event.sticker)
            is StickerFavoritesViewEvent.Use -> onFavoriteUseRequested(event.favorite)
            is Remove -> removeFavorite(event.favorite)
        }
    }

    private fun loadFavorites() {
        // On success, loading and error are reset to their defaults and the whole list is
        // replaced. The result is cast to a non-null list, so a successful load must deliver one
        // or the cast throws.
        getFavoritesUseCase.execute { load ->
            if (load.error != null) {
                informOfError(load.error, message = "Failed to load drafts")
            } else {
                setState {
                    copy(
                        loading = SELoading(),
                        error = SEError(),
                        favorites = load.result as List<StickerFavorite>
                    )
                }
            }
        }
    }

    private fun createFavorite(sticker: Sticker) {
        val favorite = StickerFavorite(sticker)

        // Only after the save succeeds is the creation logged with the sticker's name. The
        // favorites list in state is left as it was.
        addFavoritesUseCase.execute(favorite) { save ->
            if (save.error != null) {
                informOfError(save.error, message = "Failed to add favorite")
            } else {
                analytics.createStickerFavorite(sticker.name)
            }
        }
    }

    private fun onFavoriteUseRequested(favorite: StickerFavorite) {
        // Runs before the premium check, so the favorite is updated even when the user is then
        // sent to the upsell. No result or error from it is handled here.
        updateFavoriteTemplateUseCase.execute(favorite)

        // Example: a premium sticker with an inactive subscription emits Upsell and stops. A free
        // sticker, or any sticker with an active subscription, emits Use with that sticker.
        if (favorite.sticker.premium && !isSubscriptionActiveUseCase.execute()) {
            emitEffect(Upsell)
            return
        }

        emitEffect(StickerFavoritesViewEffect.Use(favorite.sticker))
    }

    private fun removeFavorite(favorite: StickerFavorite) {
        removeFavoritesUseCase.execute(favorite) { save ->
            if (save.error != null) {
                informOfError(save.error, message = "Failed to remove favorite")
            } else {
                // After a successful removal, the toast is emitted first. Then loadFavorites
                // refreshes the list from the use case instead of editing state locally.
                emitEffect(Toast("Removed"))
                loadFavorites()
            }
        }
    }

    //region Utilities

    override fun emitEffect(effect: StickerFavoritesViewEffect) {
        // Effects are emitted from a coroutine in viewModelScope, so emitEffect returns at once.
        // Any emission still pending is cancelled when that scope is cleared.
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }

    /**
     * Sets the loading flag with its message but leaves the error and favorites untouched.
     */
    override fun informOfLoading(message: String) {
        setState {
            copy(
                loading = SELoading(true, message)
            )
        }
    }

    /**
     * Clears loading and stores the error built by generateError in a single state update.
     */
    override fun informOfError(
        exception: Throwable?,
        title: String?,
        message: String?
    ) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(exception, title, message)
            )
        }
    }

    /**
     * Same as the string overload, but the title and message are given to generateError as string
     * resources.
     */
    override fun informOfError(
        exception: Throwable?,
        @StringRes titleResId: Int?,
        @StringRes messageResId: Int?
    ) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(exception, titleResId, messageResId)
            )
        }
    }

    //endregion
}
