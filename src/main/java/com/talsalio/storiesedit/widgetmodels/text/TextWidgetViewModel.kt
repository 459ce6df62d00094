package com.talsalio.storiesedit.widgetmodels.text

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talsalio.storiesedit.model.Text
import com.talsalio.storiesedit.widgetmodels.BaseWidgetViewModel
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewState

open class TextWidgetViewModel : BaseWidgetViewModel<TextWidgetState>() {

    private var state: MvvmCustomViewState? = null
    private val TAG by lazy {
        TextWidgetViewModel::class.java.simpleName
    }

    private val liveData = MutableLiveData<Text>()

    /**
     * Built from the current LiveData value, not the stored state, so later text updates are
     * included.
     */
    override fun getState(): MvvmCustomViewState {
        return TextWidgetState(liveData.value)
    }

    override fun setState(value: MvvmCustomViewState?) {
        state = value
        // Only a TextWidgetState is accepted; null or any other state type throws at this cast.
        restore(value as TextWidgetState)
    }

    fun getLiveData(): LiveData<Text> {
        return liveData
    }

    private fun restore(state: TextWidgetState?) {
        liveData.value = state?.text
    }
}
