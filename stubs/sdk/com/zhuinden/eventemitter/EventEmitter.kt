// Stand-in for com.zhuinden.eventemitter.EventEmitter of Zhuinden's event-emitter (not served
// here): emits each event to every registered observer; while none is registered, events are
// queued and handed to the next observer that starts listening.
package com.zhuinden.eventemitter

import java.util.LinkedList

class EventEmitter<T> : EventSource<T> {

    private val observers = mutableListOf<EventSource.EventObserver<T>>()
    private val pending = LinkedList<T>()

    fun emit(event: T) {
        if (observers.isEmpty()) {
            pending.add(event)
            return
        }
        observers.toList().forEach { it.onEventReceived(event) }
    }

    override fun startListening(observer: EventSource.EventObserver<T>): EventSource.NotificationToken {
        observers.add(observer)
        while (pending.isNotEmpty() && observers.contains(observer)) {
            observer.onEventReceived(pending.removeFirst())
        }
        return EventSource.NotificationToken { observers.remove(observer) }
    }
}
