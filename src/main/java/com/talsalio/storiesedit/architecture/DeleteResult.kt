/*
 * Pairs an untyped delete result with an optional error, both null by default.
 */
package com.talsalio.storiesedit.architecture

data class DeleteResult(val result: Any? = null, val error: Throwable? = null)
