/*
 * Pages template lists for one category by a string cursor. loadInitial asks with a null key, and
 * each successful response gives the paging library its items plus the response's next key, which
 * later drives loadAfter. Requests run on an IO coroutine scope. Progress and failures are posted
 * to two LiveData values: initialLoading for the first page only, and networkState for every page.
 */
package com.talsalio.storiesedit.features.home.sources

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCategoryUsecase
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.NetworkState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoryTemplatesDataSource:
	PageKeyedDataSource<String, TemplateListResponse.Data>(),
	CoroutineScope by CoroutineScope(Dispatchers.IO) {

	/**
	 * Read inside each load, so it has to be assigned before the paging library first calls
	 * loadInitial.
	 */
	lateinit var categoryId:String
	/**
	 * When null, the safe call skips execute, so no callback fires and the posted states stay
	 * LOADING.
	 */
	var loader: LoadTemplatesForCategoryUsecase? = null
	val networkState = MutableLiveData<NetworkState>()
	val initialLoading = MutableLiveData<NetworkState>()

	override fun loadInitial(
			params: LoadInitialParams<String>,
			callback: LoadInitialCallback<String, TemplateListResponse.Data>
	) {
		initialLoading.postValue(NetworkState.LOADING)
		networkState.postValue(NetworkState.LOADING)
		launch {
			loader?.execute(categoryId, null) {
				when(it) {
					is NetworkResult.Success -> {
						// Missing data becomes an empty list. The null previous key means
						// loadBefore is never asked for a page, and a null next key ends paging.
						callback.onResult(it.body.result()?.templates?.data?: listOf(), null, it.body.result()?.templates?.next)
						initialLoading.postValue(NetworkState.LOADED)
						networkState.postValue(NetworkState.LOADED)
					}
					is NetworkResult.Failure -> {
						// The message prefers the server's error text, then the exception's
						// message, then the literal "Error".
						var msg = it.errorResponse ?: it.exception?.localizedMessage ?: "Error"
						initialLoading.postValue(NetworkState(NetworkState.Status.FAILED, msg, it.exception))
						networkState.postValue(NetworkState(NetworkState.Status.FAILED, msg, it.exception))
					}
				}
			}
		}

	}

	override fun loadAfter(
			params: LoadParams<String>,
			callback: LoadCallback<String, TemplateListResponse.Data>
	) {
		networkState.postValue(NetworkState.LOADING)
		launch {
			loader?.execute(categoryId,params.key){
				when (it) {
					is NetworkResult.Success -> {
						callback.onResult(it.body.result()?.templates?.data?: listOf(), it.body.result()?.templates?.next)
						networkState.postValue(NetworkState.LOADED)
					}
					is NetworkResult.Failure -> {
						var msg = it.errorResponse ?: it.exception?.localizedMessage ?: "Error"
						networkState.postValue(NetworkState(NetworkState.Status.FAILED, msg, it.exception))
					}
				}
			}
		}
	}

	/**
	 * Left empty because the source only loads forward from the first page.
	 */
	override fun loadBefore(
			params: LoadParams<String>,
			callback: LoadCallback<String, TemplateListResponse.Data>
	) {
	}
}
