/*
 * Loads stickers page by page for the Paging library, keyed by a String cursor taken from each
 * response. loadInitial calls the loader with a null key, and loadAfter calls it with the key from
 * the previous page. Each call runs in a coroutine on Dispatchers.IO and reports progress through
 * two LiveData fields: initialLoading for the first page only and networkState for every page. On
 * failure the posted message is the server error response when present, else the exception's
 * message, else "Error".
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickersUsecase
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllStickersDataSource : PageKeyedDataSource<String, Sticker>(), CoroutineScope {

    /**
     * Every launch in this class, including the nested ones in the failure branches, runs on this
     * IO scope through the delegated coroutineContext.
     */
    private val delegate = CoroutineScope(Dispatchers.IO)
    override val coroutineContext: CoroutineContext
        get() = delegate.coroutineContext

    /**
     * The factory assigns this when it creates the source. While it is null, execute is skipped,
     * so LOADING is posted and never followed by LOADED or FAILED.
     */
    var loader: LoadStickersUsecase? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialLoading = MutableLiveData<NetworkState>()

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Sticker>) {
        initialLoading.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)
        launch {
            loader?.execute(null) { result ->
                //on success
                if (result is NetworkResult.Success) {
                    // Passes null as the previous key because nothing comes before the first page.
                    // A missing result gives an empty list and a null next key, and the null next
                    // key tells paging there are no more pages.
                    callback.onResult(result.body.result()?.data ?: emptyList(), null, result.body.result()?.next)
                    initialLoading.postValue(NetworkState.LOADED)
                    networkState.postValue(NetworkState.LOADED)
                }
                //on error
                else if (result is NetworkResult.Failure) {
                    launch {
                        // A non-null errorResponse is posted directly as the failure message. The
                        // run branch is reached only when it is null and uses the exception text
                        // instead.
                        result.errorResponse?.let {
                            initialLoading.postValue(
                                NetworkState(
                                    NetworkState.Status.FAILED,
                                    it
                                )
                            )
                            networkState.postValue(NetworkState(NetworkState.Status.FAILED, it))
                        } ?: run {
                            initialLoading.postValue(
                                NetworkState(
                                    NetworkState.Status.FAILED,
                                    result.exception?.localizedMessage ?: "Error"
                                )
                            )
                            networkState.postValue(
                                NetworkState(
                                    NetworkState.Status.FAILED,
                                    result.exception?.localizedMessage ?: "Error"
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Sticker>) {
        networkState.postValue(NetworkState.LOADING)
        launch {
            loader?.execute(params.key) { result ->
                if (result is NetworkResult.Success) {
                    // The next cursor from this response becomes params.key for the following
                    // loadAfter call, and a null cursor stops further appends.
                    callback.onResult(result.body.result()?.data ?: emptyList(), result.body.result()?.next)
                    networkState.postValue(NetworkState.LOADED)
                }
                //on error
                else if (result is NetworkResult.Failure) {
                    launch {
                        result.errorResponse?.let {
                            networkState.postValue(NetworkState(NetworkState.Status.FAILED, it))
                        } ?: run {
                            networkState.postValue(
                                NetworkState(
                                    NetworkState.Status.FAILED,
                                    result.exception?.localizedMessage ?: "Error"
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty because pages are only appended after the first one, and loadInitial already
     * passes a null previous key.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Sticker>) {
        // no-op
    }
}
