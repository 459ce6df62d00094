/*
 * Pages template collections for the Paging library, using the `next` string from each response as
 * the key for the following page. loadInitial and loadAfter both run the loader inside this
 * class's IO coroutine scope and pass each page to the paging callback. loadBefore does nothing,
 * so the list only grows forward. Progress and errors reach observers through LiveData, posted
 * from the background thread. The loader must be set before paging starts: while it is null, the
 * launched work does nothing, the callback is never called and the LOADING state stays.
 */
package com.talsalio.storiesedit.features.home.sources

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.talsalio.storiesedit.features.home.usecases.LoadCollectionsUsecase
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionsDataSource : PageKeyedDataSource<String, TemplateCollection>(),
    CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * Tracks every load, initial or appended, so it can drive a footer or retry view.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Changes only during loadInitial, so a first-load spinner can be told apart from later page
     * loads.
     */
    val initialLoading = MutableLiveData<NetworkState>()

    var loader: LoadCollectionsUsecase? = null

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, TemplateCollection>
    ) {
        initialLoading.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)

        launch {
            loader?.execute(null, { result ->
                when (result) {
                    is NetworkResult.Success -> {
                        // Passes null as the previous key because earlier pages are never loaded;
                        // a null `next` makes this the only page. A missing result gives an empty
                        // first page.
                        callback.onResult(result.body.result()?.data ?: emptyList(), null,
                            result.body.result()?.next)

                        initialLoading.postValue(NetworkState.LOADED)
                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        // Picks the message in order: server error body, then the exception's
                        // message, then "Error". A failure with both a body and an exception shows
                        // the body.
                        val errorResponse = when {
                            result.errorResponse != null -> result.errorResponse!!
                            result.exception != null -> result.exception!!.localizedMessage
                            else -> "Error"
                        }

                        initialLoading.postValue(
                            NetworkState(
                                NetworkState.Status.FAILED,
                                errorResponse,
                                result.exception
                            )
                        )
                        networkState.postValue(
                            NetworkState(
                                NetworkState.Status.FAILED,
                                errorResponse,
                                result.exception
                            )
                        )
                    }
                }
            })
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, TemplateCollection>
    ) {
        // earlier pages are never loaded
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, TemplateCollection>
    ) {
        networkState.postValue(NetworkState.LOADING)
        launch {
            // params.key is the `next` value passed on by the previous page's onResult.
            loader?.execute(params.key, { result ->
                when (result) {
                    is NetworkResult.Success -> {
                        // On failure the callback is not called, so paging stops until a new load
                        // is triggered.
                        callback.onResult(result.body.result()?.data ?: emptyList(),
                            result.body.result()?.next)

                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        val errorResponse = when {
                            result.errorResponse != null -> result.errorResponse!!
                            result.exception != null -> result.exception!!.localizedMessage
                            else -> "Error"
                        }

                        networkState.postValue(
                            NetworkState(
                                NetworkState.Status.FAILED,
                                errorResponse,
                                result.exception
                            )
                        )
                    }
                }
            })
        }
    }
}
