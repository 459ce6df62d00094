/*
 * Outcome of a save: an optional result and an optional error.
 */
package com.talsalio.storiesedit.architecture

data class SaveResult(
  val result: Any? = null,
  val error: Throwable? = null
)
