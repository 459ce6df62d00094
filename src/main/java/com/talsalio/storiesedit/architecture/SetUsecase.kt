/*
 * Base for use cases that take one argument and return nothing.
 */
package com.talsalio.storiesedit.architecture

abstract class SetUsecase<T> {
    abstract fun execute(arg: T)
}
