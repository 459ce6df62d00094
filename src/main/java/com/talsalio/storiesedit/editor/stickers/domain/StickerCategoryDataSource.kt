/*
 * Loads sticker categories page by page, keyed by the string cursor that each response returns as
 * next. Requests run in coroutines on the IO dispatcher. Rows go back through the paging
 * callbacks, and progress and errors are posted to two LiveData fields: initialLoading for the
 * first page only, and networkState for every page. Loading backward does nothing, so the list
 * only grows forward.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCategoriesUsecase
import com.talsalio.storiesedit.model.StickerCategory
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerCategoryDataSource :
        PageKeyedDataSource<String, StickerCategory>(),
        CoroutineScope by CoroutineScope(Dispatchers.IO) {

    val networkState = MutableLiveData<NetworkState>()
    val initialLoading = MutableLiveData<NetworkState>()

    /**
     * Must be set before loading starts: while it is null, the launched blocks do nothing and no
     * callback is answered.
     */
    var usecase: LoadStickerCategoriesUsecase? = null

    // Invoked when the first page arrives with at least one category
    var trigger: (() -> Unit)? = null

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, StickerCategory>) {

        initialLoading.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)

        launch {
            // A null key asks the use case for the first page.
            usecase?.execute(null) {
                when (it) {
                    is NetworkResult.Success<StickerCategoryCollectionResponse> -> {

                        // A missing result becomes an empty page. A null previous key means there
                        // is no earlier page, and a null next key stops further loadAfter calls.
                        val data = it.body.result()?.data ?: emptyList()
                        callback.onResult(data, null, it.body.result()?.next)

                        if (data.isNotEmpty()) {
                            trigger?.invoke()
                        }

                        initialLoading.postValue(NetworkState.LOADED)
                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        // The message comes first from the server's error response, then from the
                        // exception's message, and finally from the fixed text "Error".
                        val error = it.errorResponse ?: it.exception?.localizedMessage ?: "Error"
                        initialLoading.postValue(NetworkState.error(error))
                        networkState.postValue(NetworkState.error(error))
                    }
                }
            }
        }
    }

    /**
     * Pages only extend forward, because the first page has no previous key.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, StickerCategory>) {}

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, StickerCategory>) {
        networkState.postValue(NetworkState.LOADING)

        launch {
            // params.key is the next cursor taken from the page before.
            usecase?.execute(params.key) {
                when (it) {
                    is NetworkResult.Success<StickerCategoryCollectionResponse> -> {

                        val data = it.body.result()?.data ?: emptyList()
                        callback.onResult(data, it.body.result()?.next)

                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        // On failure onResult is not called, so no rows are added and only
                        // networkState shows the error.
                        val error = it.errorResponse ?: it.exception?.localizedMessage ?: "Error"
                        networkState.postValue(NetworkState.error(error))
                    }
                }
            }
        }
    }
}
