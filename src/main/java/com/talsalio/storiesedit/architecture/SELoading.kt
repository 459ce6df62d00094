/*
 * A loading flag plus the message to show; not loading by default.
 */
package com.talsalio.storiesedit.architecture

data class SELoading(
  val loading: Boolean = false,
  val message: String = "Loading..."
) {
  val isLoading: Boolean
    get() = loading
}
