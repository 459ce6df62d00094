/*
 * Abstract view-model base that ties a widget's MvvmCustomViewState type to MvvmCustomViewModel;
 * it holds only a lazy log tag.
 */
package com.talsalio.storiesedit.widgetmodels

import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewModel
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewState

abstract class BaseWidgetViewModel<T : MvvmCustomViewState>: MvvmCustomViewModel<T> {
    private val TAG: String by lazy {
        BaseWidgetViewModel::class.java.simpleName
    }
}
