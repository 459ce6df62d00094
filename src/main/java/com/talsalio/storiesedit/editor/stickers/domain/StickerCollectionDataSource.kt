/*
 * Feeds sticker collections from a use case into the Paging library, with pages keyed by string
 * tokens. `loadInitial` and `loadAfter` each post LOADING, run the use case on this class's IO
 * scope, and turn each response into `StickerCollectionsUiModel` items. Each of them hands those
 * items to the paging callback with the response's `next` token as the following key, then posts
 * LOADED, or posts FAILED with a message. `initialLoading` reflects only the first page, while
 * `networkState` reflects every page. If `usecase` is still null, no request is made and both
 * states stay at LOADING.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.models.StickerCollectionsUiModel
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCollectionsUsecase
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Launches run on the IO dispatcher, so the LiveData fields are updated with `postValue` rather
 * than `setValue`.
 */
class StickerCollectionDataSource : PageKeyedDataSource<String, StickerCollectionsUiModel>(), CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * Has to be assigned before paging calls `loadInitial`, because the null-safe call below skips
     * the request when it is unset.
     */
    var usecase: LoadStickerCollectionsUsecase? = null

    val networkState = MutableLiveData<NetworkState>()
    val initialLoading = MutableLiveData<NetworkState>()

    override fun loadInitial(
            params: LoadInitialParams<String>,
            callback: LoadInitialCallback<String, StickerCollectionsUiModel>
    ) {
        // Both states are posted before the coroutine starts, so observers see loading even while
        // the request is still queued.
        initialLoading.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)
        launch {
            // A null key asks the use case for the first page.
            usecase?.execute(
                    null
            ) { result ->
                if (result is NetworkResult.Success) {
                    val feedResponse = result.body.result()
                    val collections = feedResponse?.data ?: emptyList()
                    val nextPage = feedResponse?.next
                    val adaptedCollections = collections
                            .filter {
                                // Only the first page drops collections whose sticker list is null
                                // or empty; `loadAfter` keeps every collection.
                                !it.stickers?.data.isNullOrEmpty()
                            }
                            .map {
                                StickerCollectionsUiModel(
                                        it.id,
                                        it.coverImage?.url,
                                        it.name,
                                        it.premium
                                )
                            }
                    // The previous key is null, so paging never asks for earlier pages. A null
                    // `nextPage` means `loadAfter` is never triggered.
                    callback.onResult(adaptedCollections, null, nextPage)
                    initialLoading.postValue(NetworkState.LOADED)
                    networkState.postValue(NetworkState.LOADED)
                } else if (result is NetworkResult.Failure) {
                    // The message falls back from the server's error body to the exception's
                    // message and then to "Error". The callback is not called on failure.
                    val errorMessage = result.errorResponse
                            ?: result.exception?.localizedMessage ?: "Error"
                    initialLoading.postValue(NetworkState(NetworkState.Status.FAILED, errorMessage))
                    networkState.postValue(NetworkState(NetworkState.Status.FAILED, errorMessage))
                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, StickerCollectionsUiModel>) {
        networkState.postValue(NetworkState.LOADING)
        launch {
            usecase?.execute(
                    params.key
            ) { result ->
                if (result is NetworkResult.Success) {
                    val feedResponse = result.body.result()
                    val collections = feedResponse?.data ?: emptyList()
                    val nextPage = feedResponse?.next
                    val adaptedCollections = collections.map {
                        StickerCollectionsUiModel(
                                it.id,
                                it.coverImage?.url,
                                it.name,
                                it.premium
                        )
                    }
                    // A null `nextPage` here marks this as the last page.
                    callback.onResult(adaptedCollections, nextPage)
                    networkState.postValue(NetworkState.LOADED)
                } else if (result is NetworkResult.Failure) {
                    val errorMessage = result.errorResponse
                            ?: result.exception?.localizedMessage ?: "Error"
                    networkState.postValue(NetworkState(NetworkState.Status.FAILED, errorMessage))
                }
            }
        }
    }

    /**
     * Left empty because the initial load passes a null previous key.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, StickerCollectionsUiModel>) {
        // Pages are only appended, never prepended.
    }

}
