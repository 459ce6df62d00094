/*
 * Pairs an untyped load result with an optional error, both null by default.
 */
package com.talsalio.storiesedit.architecture

data class LoadResult(val result: Any? = null, val error: Throwable? = null)
