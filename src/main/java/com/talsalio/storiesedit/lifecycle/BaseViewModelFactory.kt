/*
 * Adapts a creator lambda into a ViewModelProvider.Factory whose create ignores the requested
 * class and returns whatever the lambda builds.
 */
package com.talsalio.storiesedit.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T>(val creator: () -> T) :
  ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // The generic cast is erased at runtime, so a creator building the wrong type fails only where
    // the caller uses the result.
    return creator.invoke() as T
  }
}
