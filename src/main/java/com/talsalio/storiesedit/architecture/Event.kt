package com.talsalio.storiesedit.architecture

/**
 * Wraps a value that is meant to be handled once, such as a selection passed through LiveData.
 * content() hands the value out the first time only; peek() always returns it.
 */
open class Event<out T>(private val value: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the value on the first call and null on every later call.
     */
    fun content(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            value
        }
    }

    /**
     * Returns the value whether or not it has been handled.
     */
    fun peek(): T = value
}
