/*
 * Declares a single no-argument callback, onAction, for implementers to receive an action event.
 */
package com.talsalio.storiesedit.interfaces

interface SnackbarActionListener {
  fun onAction()
}
