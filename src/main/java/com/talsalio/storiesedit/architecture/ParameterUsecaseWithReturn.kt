/*
 * Base for single-argument use cases that return a result, which may be null.
 */
package com.talsalio.storiesedit.architecture

abstract class ParameterUsecaseWithReturn<T: Any, R: Any?> {
    abstract fun execute(arg: T): R
}
