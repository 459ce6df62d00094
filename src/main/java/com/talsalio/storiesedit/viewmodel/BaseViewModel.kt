/*
 * Holds loading and error state for view models that load data: call onLoadDataStart, then
 * onLoadDataFinish, with onError on failure, while subclasses receive results through onSuccess.
 */
package com.talsalio.storiesedit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.IOException

abstract class BaseViewModel<T> : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    protected abstract fun onSuccess(data: T?)

    fun onLoadDataStart() {
        // Assigning value is allowed only on the main thread, so these methods must be called
        // there.
        loading.value = true
        // Clears the previous error so a new load starts without stale text.
        errorMessage.value = null
    }

    fun onLoadDataFinish() {
        loading.value = false
    }

    fun onError(throwable: Throwable) {
        // Any IOException becomes the fixed text; other errors use localizedMessage, which can be
        // null.
        errorMessage.value = if (throwable is IOException) "NETWORK DOWN" else throwable.localizedMessage
    }
}
