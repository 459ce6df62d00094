/*
 * Keeps a text widget's current Text in LiveData: reading state snapshots the live value into a
 * new TextWidgetState, and assigning state pushes its Text into the LiveData that getLiveData
 * exposes to observers.
 */
package com.talsalio.storiesedit.widgetmodels.text

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talsalio.storiesedit.model.Text
import com.talsalio.storiesedit.widgetmodels.BaseWidgetViewModel
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewState

open class TextWidgetViewModel : BaseWidgetViewModel<TextWidgetState>() {

    private var stateValue: MvvmCustomViewState? = null
    private val TAG by lazy {
        TextWidgetViewModel::class.java.simpleName
    }

    private val liveData = MutableLiveData<Text>()

    override var state: TextWidgetState
        get() {
        // Each read builds a new object, so assigning its text afterwards does not update the
        // LiveData.
        return TextWidgetState(liveData.value)
    }
        set(value) {
        stateValue = value
        restore(value)
    }

    fun getLiveData(): LiveData<Text> {
        return liveData
    }

    private fun restore(state: TextWidgetState?) {
        // setValue must run on the main thread; a null state or text sets null.
        liveData.value = state?.text
    }
}
