/*
 * Two-parameter usecase that hands its R result to a callback instead of returning it.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter2UsecaseWithCallback<S, T, R> {
    abstract fun execute(
        param: S,
        param2: T,
        callback: (R) -> Unit
    )
}
