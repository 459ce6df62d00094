/*
 * Contract for a view exposing a typed view model and accepting a LifecycleOwner.
 */
package com.talsalio.storiesedit.widgetmodels.mvvm

import androidx.lifecycle.LifecycleOwner

interface MvvmCustomView<V : MvvmCustomViewState, out T : MvvmCustomViewModel<V>> {
    val viewModel: T
    fun onLifecycleOwnerAttached(lifecycleOwner: LifecycleOwner)
}
