/*
 * Base for four-argument use cases that return a result, which may be null.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter4UsecaseWithReturn<P : Any, Q : Any, S : Any, T : Any, R : Any?> {
    abstract fun execute(p: P, q: Q, s: S, t: T): R
}
