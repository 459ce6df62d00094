/*
 * Runs the sticker collection details screen. The view sends events to process, which starts a
 * collection load, turns website or profile clicks into VisitUrl effects, or records that a
 * sticker was used. A loaded collection is mapped into one new state holding the header fields and
 * the sticker list. A failed load keeps the current state except for its loading and error fields.
 * Subscription status is read on each load to decide whether the premium badge shows.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

import androidx.lifecycle.viewModelScope

import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.Nudge
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadSingleStickerCollectionUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.SetStickerUsedFromCollectionUsecase
import com.talsalio.storiesedit.extensions.normalizeUrl
import com.talsalio.storiesedit.extensions.toInstagramUserUrl

import kotlinx.coroutines.launch

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class StickerCollectionDetailsViewModel private constructor(
    private val isPaidUserUseCase: GetSubscriptionStatusUsecase,
    private val loadSingleStickerCollectionUseCase: LoadSingleStickerCollectionUsecase,
    private val setStickerUsedFromCollectionUseCase: SetStickerUsedFromCollectionUsecase
) : BaseStatefulViewModel<StickerCollectionDetailsViewState, StickerCollectionDetailsViewEvent, StickerCollectionDetailsViewEffect>(
    StickerCollectionDetailsViewState()
) {

    /**
     * The constructor is private, so create is the only way to build an instance, and it passes
     * its three use cases through unchanged.
     */
    companion object{

        fun create(
            isPaidUserUseCase: GetSubscriptionStatusUsecase,
            loadSingleStickerCollectionUseCase: LoadSingleStickerCollectionUsecase,
            setStickerUsedFromCollectionUseCase: SetStickerUsedFromCollectionUsecase
        ) =
            StickerCollectionDetailsViewModel(
                isPaidUserUseCase,
                loadSingleStickerCollectionUseCase,
                setStickerUsedFromCollectionUseCase
            )
    }


    /**
     * A null website or username is ignored and no effect is emitted.
     */
    override fun process(event: StickerCollectionDetailsViewEvent) {
        when (event) {
            is StickerCollectionDetailsViewEvent.Load -> {
                loadCollectionDetails(event.collectionId)
            }
            is StickerCollectionDetailsViewEvent.WebsiteClicked -> {
                event.website?.let { emitEffect(StickerCollectionDetailsViewEffect.VisitUrl(it)) }
            }
            is StickerCollectionDetailsViewEvent.ProfileClicked -> {
                // The username is not opened as is; toInstagramUserUrl turns it into an address
                // first.
                event.username?.let {
                    emitEffect(
                        StickerCollectionDetailsViewEffect.VisitUrl(
                            it.toInstagramUserUrl()
                        )
                    )
                }
            }
            is StickerCollectionDetailsViewEvent.StickerSelected -> {
                setStickerUsedFromCollectionUseCase.execute(Nudge())
            }
        }
    }

    /**
     * Emitting from a coroutine in viewModelScope lets process return at once instead of waiting
     * for the emit.
     */
    override fun emitEffect(effect: StickerCollectionDetailsViewEffect) {
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }

    /**
     * Turns the loading flag on with the given message and leaves every other field as it is.
     */
    override fun informOfLoading(message: String) {
        setState {
            copy(loading = SELoading(true, message))
        }
    }

    /**
     * Both overloads turn loading off and store an error from generateError. This one takes plain
     * text and the one below takes resource IDs.
     */
    override fun informOfError(
        exception: Throwable?,
        title: String?,
        message: String?
    ) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(
                    exception,
                    title,
                    message
                )
            )
        }
    }

    override fun informOfError(
        exception: Throwable?,
        titleResId: Int?,
        messageResId: Int?
    ) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(
                    exception,
                    titleResId,
                    messageResId
                )
            )
        }
    }


    private fun loadCollectionDetails(collectionId: String?) {
        loadSingleStickerCollectionUseCase.execute(collectionId) { stickerCollectionResult ->

            val stickerCollection = stickerCollectionResult?.stickerCollection
            // Covers both a null result and a result with no collection. Here return@execute
            // leaves only this callback, so the header and stickers already shown stay in place.
            if (stickerCollection == null) {
                informOfError(title = "Error", message = "Failed to retrieve collection details.")
                return@execute
            }

            setState {
                copy(
                    loading = SELoading(),
                    error = SEError(),
                    collectionDetailsHeader = CollectionDetailsHeader(
                        hasHeaderData = !stickerCollection.profilePic?.url.isNullOrEmpty() ||
                                !stickerCollection.IGUsername.isNullOrEmpty() ||
                                !stickerCollection.website.isNullOrEmpty(),
                        industry = stickerCollection.industry?.toLowerCase(),
                        showPremium = stickerCollection.premium && isPaidUserUseCase.execute().not(),
                        profilePicUrl = stickerCollection.profilePic?.url,
                        collectionName = stickerCollection.name,
                        igUsername = stickerCollection.IGUsername,
                        website = stickerCollection.website,
                        displayedWebsite = stickerCollection.website?.normalizeUrl()?.toHttpUrlOrNull()?.host
                    ),
                    stickers = stickerCollection.stickers?.data
                )
            }
        }
    }
}
