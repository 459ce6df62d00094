/*
 * Drives the sticker collections tab: a Load event either jumps straight to a stored selected
 * collection or starts a paged load that folds network status and pages into view state. A
 * selected collection id arrives from a use case observed forever and is kept in the saved state
 * handle under "selected_collection". It is consumed once: it is cleared after that navigation and
 * after every load callback. Selecting a collection emits a Navigate effect from a coroutine.
 * onCleared detaches the observer and shuts down the fetch pool.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.toLiveData

import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.stickers.domain.StickerCollectionDataFactory
import com.talsalio.storiesedit.editor.stickers.usecases.GetSelectedStickerCollectionUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCollectionsUsecase
import com.talsalio.storiesedit.network.NetworkState

import java.util.concurrent.Executors

import kotlinx.coroutines.launch

class StickerCollectionsViewModel private constructor(
    private val loadStickerCollectionsUsecase: LoadStickerCollectionsUsecase,
    private val getSelectedStickerCollectionUseCase: GetSelectedStickerCollectionUsecase
) : BaseStatefulViewModel<StickerCollectionsViewState, StickerCollectionsViewEvent, StickerCollectionsViewEffect>(StickerCollectionsViewState(), SavedStateHandle()) {

    //region init
    companion object {
        fun create(
            loadStickerCollectionsUsecase: LoadStickerCollectionsUsecase,
            getSelectedStickerCollectionUseCase: GetSelectedStickerCollectionUsecase
        ): StickerCollectionsViewModel =
            StickerCollectionsViewModel(loadStickerCollectionsUsecase, getSelectedStickerCollectionUseCase)

    }

    /**
     * Only a non-null id from content() overwrites the stored selection, so a null leaves any
     * earlier id in place.
     */
    private val collectionObserver = Observer<Event<String>> {
        val collectionId = it.content()
        collectionId?.let {
            selectedCollection = collectionId
        }
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        getSelectedStickerCollectionUseCase.execute().observeForever(collectionObserver)
    }
    //endregion

    //region public
    override fun process(event: StickerCollectionsViewEvent) {
        when (event) {
            StickerCollectionsViewEvent.Load -> {
                loadCollections()
            }
            is StickerCollectionsViewEvent.CollectionSelected -> {
                openCollectionDetails(event.collectionId)
            }
        }
    }
    //endregion

    //region private
    private var selectedCollection: String?
        get() = savedStateHandle?.get<String?>("selected_collection")
        set(value) {
            // Null removes the key instead of storing null, and the getter then returns null.
            if (value == null) {
                savedStateHandle?.remove<String?>("selected_collection")
            } else {
                savedStateHandle?.set("selected_collection", value)
            }
        }

    private fun openCollectionDetails(collectionId: String?) {
        emitEffect(StickerCollectionsViewEffect.Navigate(collectionId))
    }

    /**
     * emit suspends, so it runs in viewModelScope, which is cancelled once the view model is
     * cleared.
     */
    override fun emitEffect(effect: StickerCollectionsViewEffect) {
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }

    override fun informOfLoading(message: String) {
        setState {
            copy(loading = SELoading(true, message))
        }
    }

    override fun informOfError(exception: Throwable?, title: String?, message: String?) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(exception, title, message)
            )
        }
    }

    override fun informOfError(exception: Throwable?, titleResId: Int?, messageResId: Int?) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(exception, titleResId, messageResId)
            )
        }
    }

    private val fetchExecutor = Executors.newFixedThreadPool(5)

    private fun loadCollections() {

        // The local copy allows the null check to smart-cast. For example, a stored "abc"
        // navigates to "abc", clears the key and skips loading entirely.
        val selectedCollection = selectedCollection
        if(selectedCollection != null) {
            openCollectionDetails(selectedCollection)
            this.selectedCollection = null
            return
        }

        val userSourceFactory =
            StickerCollectionDataFactory().apply { this.provideUseCase(loadStickerCollectionsUsecase) }

        // switchMap follows whichever data source the factory currently publishes, so status keeps
        // flowing after the source is replaced.
        val networkStateUser: LiveData<NetworkState> = Transformations.switchMap(
            userSourceFactory.mutableLiveData
        ) { it.initialLoading }

        addSource(networkStateUser) {
            val error = when (it.status) {
                NetworkState.Status.FAILED -> {
                    // Failures whose message contains "IOException" show the no-internet string
                    // resource, and other failures show the raw message. Any status that is not
                    // FAILED yields an empty SEError, which clears a previous error.
                    if (it.msg.contains("IOException")) {
                        generateError(
                            it.error,
                            null,
                            R.string.no_internet_snack_msg
                        )
                    } else {
                        generateError(
                            it.error,
                            null,
                            it.msg
                        )
                    }
                }
                else -> {
                    SEError()
                }
            }
            // The spinner is on only while the status equals NetworkState.LOADING.
            val isLoading = it == NetworkState.LOADING
            setState { _ ->
                copy(
                    loading = SELoading(isLoading),
                    error = error,
                    collectionResult = collectionResult.copy(networkState = it)
                )
            }

            // Clearing the selection here means a later Load runs a full load instead of
            // navigating.
            this.selectedCollection = null
        }

        // Pages of 100 items are fetched on the five-thread pool.
        val livePagedList = userSourceFactory.toLiveData(
            pageSize = 100,
            fetchExecutor = fetchExecutor
        )

        this.addSource(livePagedList) {
            setState { _ ->
                copy(
                    loading = SELoading(false),
                    error = error,
                    collectionResult = collectionResult.copy(collections = it)
                )
            }

            this.selectedCollection = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        getSelectedStickerCollectionUseCase.execute().removeObserver(collectionObserver)
        // shutdown stops new fetch tasks from being accepted, but already queued ones still run.
        fetchExecutor.shutdown()
    }
    //endregion
}
