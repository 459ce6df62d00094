/*
 * Base for four-argument use cases that pass their result to a callback.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter4UsecaseWithCallback<P : Any, Q : Any, S : Any, T : Any, R : Any?> {
    abstract fun execute(p: P, q: Q, s: S, t: T, callback: (R) -> Unit)
}
