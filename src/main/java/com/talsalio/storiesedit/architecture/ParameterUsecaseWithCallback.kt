package com.talsalio.storiesedit.architecture

/**
 * Takes a single argument and passes the possibly null result to callback.
 */
abstract class ParameterUsecaseWithCallback<T, R: Any?> {
    abstract fun execute(arg: T, callback: (R) -> Unit)
}
