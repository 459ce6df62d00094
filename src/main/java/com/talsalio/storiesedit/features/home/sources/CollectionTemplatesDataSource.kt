/*
 * Loads one collection's templates page by page for the Paging library, using the page token from
 * each response as the key for the next request. loadInitial and loadAfter both run the injected
 * loader on an IO coroutine and pass its result to the paging callback. Alongside, the LiveData
 * fields report loading, success or failure to observers, and pages are only requested forward.
 */
package com.talsalio.storiesedit.features.home.sources

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCollectionUsecase
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//Paged data source that loads the templates of a single collection, keyed by the "next" page token.
class CollectionTemplatesDataSource() :
    PageKeyedDataSource<String, TemplateListResponse.Data>(), CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * Must be assigned before the first load, because both load methods read it and reading an
     * unassigned lateinit property throws.
     */
    lateinit var collectionId: String
    /**
     * When null, the safe call skips the request and the paging callback is not invoked.
     */
    var loader: LoadTemplatesForCollectionUsecase? = null
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Tracks only the first page, while networkState also covers each later page.
     */
    val initialLoading = MutableLiveData<NetworkState>()
    /**
     * Receives the whole collection from the first response, so observers get its details
     * alongside the first page.
     */
    val profile = MutableLiveData<TemplateCollection>()

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, TemplateListResponse.Data>
    ) {
        // postValue is used because the later state updates are made from the IO coroutine rather
        // than the main thread.
        initialLoading.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)
        launch {
            loader?.execute(collectionId, null) { result ->
                when (result) {
                    is NetworkResult.Success -> {
                        // A missing body yields an empty page. The null previous key means nothing
                        // comes before the first page, and a null next token ends paging after
                        // this page.
                        callback.onResult(
                            result.body.result()?.templates?.data ?: emptyList(),
                            null,
                            result.body.result()?.templates?.next
                        )
                        profile.postValue(result.body.result())
                        initialLoading.postValue(NetworkState.LOADED)
                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        // Prefers the server's error text, then the exception's message, then the
                        // fixed fallback.
                        val msg = result.errorResponse ?: result.exception?.localizedMessage ?: "Error"
                        initialLoading.postValue(NetworkState(NetworkState.Status.FAILED, msg, result.exception))
                        networkState.postValue(NetworkState(NetworkState.Status.FAILED, msg, result.exception))
                    }
                }
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, TemplateListResponse.Data>
    ) {
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, TemplateListResponse.Data>
    ) {
        networkState.postValue(NetworkState.LOADING)
        launch {
            // params.key is the next token passed to onResult by the previous load, so the first
            // page's next value drives the second request.
            loader?.execute(collectionId, params.key) { result ->
                when (result) {
                    is NetworkResult.Success -> {
                        // A null next key here tells the paging library there is nothing more to
                        // load.
                        callback.onResult(
                            result.body.result()?.templates?.data ?: emptyList(),
                            result.body.result()?.templates?.next
                            )
                        networkState.postValue(NetworkState.LOADED)
                    }
                    is NetworkResult.Failure -> {
                        val msg = result.errorResponse ?: result.exception?.localizedMessage ?: "Error"
                        networkState.postValue(NetworkState(NetworkState.Status.FAILED, msg, result.exception))
                }
                }
            }
        }
    }
}
