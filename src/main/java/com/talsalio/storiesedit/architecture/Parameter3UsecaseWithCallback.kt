/*
 * Three-parameter usecase that passes its R result to a callback instead of returning it.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter3UsecaseWithCallback<Q, S, T, R> {
    abstract fun execute(
        param0: Q,
        param: S,
        param2: T,
        callback: (R) -> Unit
    )
}
