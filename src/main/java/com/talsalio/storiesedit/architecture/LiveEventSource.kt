package com.talsalio.storiesedit.architecture

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zhuinden.eventemitter.EventSource

/**
 * Forwards the events of this source to the observer while the lifecycle owner is active.
 */
fun <T> EventSource<T>.observe(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    // The created instance is discarded, so callers get no handle to detach it early.
    LiveEventSource(this, lifecycleOwner, object : EventSource.EventObserver<T> {
        override fun onEventReceived(value: T) {
            // Adapts each event to the LiveData Observer interface.
            observer.onChanged(value)
        }
    })
}
