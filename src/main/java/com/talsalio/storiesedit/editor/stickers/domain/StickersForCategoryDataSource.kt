/*
 * Loads the stickers of one category page by page for the Paging library, keyed by a string cursor
 * that each response returns for the page after it. The caller sets usecase and categoryId before
 * paging starts. Each load runs the use case on an IO coroutine and passes the result to the
 * paging callback. initialLoading reports only the first page, while networkState reports every
 * page. On failure both post a FAILED state with a message, and the callback is not called.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.talsalio.storiesedit.editor.stickers.usecases.LoadSingleStickerCategoryUsecase
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickersForCategoryDataSource:
    PageKeyedDataSource<String, Sticker>(), CoroutineScope by
CoroutineScope(Dispatchers.IO) {

    /**
     * Both fields are read when each load runs, so they must be set before paging starts; when
     * usecase is null the execute call is skipped.
     */
    var usecase: LoadSingleStickerCategoryUsecase? = null
    var categoryId: String? = null

    val networkState = MutableLiveData<NetworkState>()
    val initialLoading = MutableLiveData<NetworkState>()

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, Sticker>
    ) {
        // postValue is used rather than setValue because it can be called from the background
        // threads these loads run on.
        this.initialLoading.postValue(NetworkState.LOADING)
        this.networkState.postValue(NetworkState.LOADING)

        launch {
            usecase?.execute(categoryId, null) { networkResult ->
                when (networkResult) {
                    is NetworkResult.Success -> {
                        // A response with no result gives an empty page instead of null.
                        val data = networkResult.body.result()?.data ?: listOf()
                        val nextCursor = networkResult.body.result()?.next
                        // A null previous key means no page comes before the first one; a null
                        // nextCursor tells Paging there are no more pages, so loadAfter is not
                        // called.
                        callback.onResult(
                            data,
                            null,
                            nextCursor
                        )
                        initialLoading.postValue(NetworkState.LOADED)
                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        this.launch {
                            // The message comes from the error response first, then from the
                            // exception, and falls back to "Error" when both are null.
                            val errorMessage =
                                networkResult.errorResponse
                                    ?: networkResult.exception?.localizedMessage
                                    ?: "Error"
                            initialLoading.postValue(NetworkState(NetworkState.Status.FAILED, errorMessage))
                            networkState.postValue(NetworkState(NetworkState.Status.FAILED, errorMessage))
                        }
                    }
                }
            }
        }


    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Sticker>) {
        this.networkState.postValue(NetworkState.LOADING)
        launch {
            // params.key is the cursor passed as the next key by the previous onResult, so each
            // request continues where the last page ended.
            usecase?.execute(categoryId, params.key) { networkResult ->
                when (networkResult) {
                    is NetworkResult.Success -> {
                        val data = networkResult.body.result()?.data ?: listOf()
                        val nextCursor = networkResult.body.result()?.next
                        // nextCursor becomes the key of the following loadAfter; a null value ends
                        // paging.
                        callback.onResult(data, nextCursor)
                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        this.launch {
                            val errorMessage =
                                networkResult.errorResponse
                                    ?: networkResult.exception?.localizedMessage
                                    ?: "Error"
                            // Only networkState changes here, so initialLoading keeps the state of
                            // the first page.
                            networkState.postValue(NetworkState(NetworkState.Status.FAILED, errorMessage))
                        }
                    }
                }
            }
        }
    }

    // Only forward paging is supported.
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Sticker>) {
    }
}
