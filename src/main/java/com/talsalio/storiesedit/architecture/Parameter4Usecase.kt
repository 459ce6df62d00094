/*
 * Base for use cases taking four arguments and returning nothing.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter4Usecase<P : Any, Q : Any, S : Any, T : Any> {
    abstract fun execute(p: P, q: Q, s: S, t: T)
}
