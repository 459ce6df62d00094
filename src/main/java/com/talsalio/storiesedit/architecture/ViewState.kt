/*
 * Each view state exposes its loading status and its error.
 */
package com.talsalio.storiesedit.architecture

interface ViewState {
  val loading: SELoading
  val error: SEError
}
