package com.talsalio.storiesedit.architecture

/**
 * Every state must supply non-null loading and error values.
 */
interface ViewState {
  fun getLoading(): SELoading
  fun getError(): SEError
}
