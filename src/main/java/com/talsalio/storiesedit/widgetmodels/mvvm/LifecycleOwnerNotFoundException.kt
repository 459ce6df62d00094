/*
 * A Throwable with an optional message, extending Throwable directly, not Exception.
 */
package com.talsalio.storiesedit.widgetmodels.mvvm

class LifecycleOwnerNotFoundException(message: String? = null) : Throwable(message)
