/*
 * Base for use cases taking three arguments and returning a result.
 */
package com.talsalio.storiesedit.architecture

abstract class Parameter3UsecaseWithReturn<Q: Any, S: Any, T: Any, R : Any?> {
    abstract fun execute(q: Q, s: S, t: T): R
}
