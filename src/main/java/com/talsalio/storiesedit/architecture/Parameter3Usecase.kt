/*
 * Three-parameter usecase that returns nothing, typed Q, S and T in argument order.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter3Usecase<Q, S, T> {
    abstract fun execute(
        param0: Q,
        param: S,
        param2: T
    )
}
