/*
 * View-model contract holding one mutable, Parcelable state of type T.
 */
package com.talsalio.storiesedit.widgetmodels.mvvm

interface MvvmCustomViewModel<T : MvvmCustomViewState> {
    var state: T
}
