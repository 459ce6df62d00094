/*
 * Base for use cases with no arguments that pass a result, which may be null, to a callback.
 */
package com.talsalio.storiesedit.architecture

abstract class UsecaseWithCallback<R: Any?> {
    abstract fun execute(cb: (R) -> Unit)
}
