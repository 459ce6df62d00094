package com.talsalio.storiesedit.architecture

import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zhuinden.eventemitter.EventEmitter
import com.zhuinden.eventemitter.EventSource

/**
 * Holds the screen state S as LiveData and sends one-off effects F through an EventEmitter. The
 * StateDriven views render the state and the effects and pass user events E to process.
 */
abstract class BaseStatefulViewModel<S : ViewState, E : ViewStateEvent, F : ViewStateEffect>(
    initialState: S,
    val savedStateHandle: SavedStateHandle? = null
) : ViewModel(), ViewModelContract<E> {

    private var currentState: S = initialState

    // Set while a post of the current state to the main thread is pending; guarded by this.
    private var publishPending = false

    private val stateLiveData = MediatorLiveData<S>().apply { publish(this, initialState) }

    val state: LiveData<S>
        get() = stateLiveData

    protected val effectsEmitter: EventEmitter<F> = EventEmitter()

    val effects: EventSource<F>
        get() = effectsEmitter

    /**
     * The reducer gets the current state both as receiver and as argument, so callers may write
     * setState { copy(..) } or setState { it.copy(..) }. Off the main thread the latest state is
     * posted.
     */
    fun setState(reducer: S.(S) -> S) {
        val newState = synchronized(this) {
            currentState = currentState.reducer(currentState)
            currentState
        }
        publish(stateLiveData, newState)
    }

    private fun publish(liveData: MediatorLiveData<S>, newState: S) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = newState
        } else {
            if (synchronized(this) { publishPending.also { publishPending = true } }) return
            Handler(Looper.getMainLooper()).post {
                val latest = synchronized(this@BaseStatefulViewModel) { publishPending = false; currentState }
                if (liveData.value !== latest) liveData.value = latest
            }
        }
    }

    /**
     * Observes source for as long as the state has observers.
     */
    fun <T> addSource(source: LiveData<T>, onChanged: (T) -> Unit) {
        stateLiveData.addSource(source) { onChanged(it) }
    }

    fun generateError(exception: Throwable? = null, title: String? = null, message: String? = null): SEError =
        SEError(exception = exception, titleString = title, messageString = message)

    fun generateError(
        exception: Throwable? = null,
        @StringRes titleResId: Int? = null,
        @StringRes messageResId: Int? = null
    ): SEError = SEError(exception = exception, titleResId = titleResId, messageResId = messageResId)

    abstract fun emitEffect(effect: F)

    abstract fun informOfLoading(message: String)

    abstract fun informOfError(exception: Throwable? = null, title: String? = null, message: String? = null)

    abstract fun informOfError(
        exception: Throwable? = null,
        @StringRes titleResId: Int? = null,
        @StringRes messageResId: Int? = null
    )
}
