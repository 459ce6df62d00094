/*
 * Deprecated androidx ViewModel base that sits alongside BaseWidgetViewModel and holds only a
 * lazily built log tag.
 */
package com.talsalio.storiesedit.widgetmodels

import androidx.lifecycle.ViewModel

@Deprecated(message = "Trying to migrate again to MVVM structure -> BaseWidgetViewModel")
open class BaseWidgetViewModelOld: ViewModel() {
    private val TAG: String by lazy {
        BaseWidgetViewModelOld::class.java.simpleName
    }
}
