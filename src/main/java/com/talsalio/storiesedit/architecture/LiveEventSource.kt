package com.talsalio.storiesedit.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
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

/**
 * Listens to eventSource while lifecycleOwner is at least STARTED, so events sent while it is
 * stopped wait in the source, and stops for good once the owner is destroyed.
 */
class LiveEventSource<T>(
    private val eventSource: EventSource<T>,
    lifecycleOwner: LifecycleOwner,
    private val observer: EventSource.EventObserver<T>
) : LifecycleEventObserver {

    private var notificationToken: EventSource.NotificationToken? = null

    init {
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val state = source.lifecycle.currentState
        when {
            state == Lifecycle.State.DESTROYED -> {
                stopListening()
                source.lifecycle.removeObserver(this)
            }
            state.isAtLeast(Lifecycle.State.STARTED) -> {
                if (notificationToken == null) {
                    notificationToken = eventSource.startListening(observer)
                }
            }
            else -> stopListening()
        }
    }

    private fun stopListening() {
        notificationToken?.stopListening()
        notificationToken = null
    }
}
