package com.talsalio.storiesedit.architecture

/**
 * Takes a single non-null argument and passes the possibly null result to callback.
 */
abstract class ParameterUsecaseWithCallback<T: Any, R: Any?> {
    abstract fun execute(arg: T, callback: (R) -> Unit)
}
