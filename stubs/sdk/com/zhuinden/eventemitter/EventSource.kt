// Stand-in for com.zhuinden.eventemitter.EventSource of Zhuinden's event-emitter (not served here):
// something that can be observed for one-off events.
package com.zhuinden.eventemitter

interface EventSource<T> {

    fun interface EventObserver<T> {
        fun onEventReceived(event: T)
    }

    fun interface NotificationToken {
        fun stopListening()
    }

    fun startListening(observer: EventObserver<T>): NotificationToken
}
