/*
 * Carries error details and builds a title and message for display, using plain strings before
 * string resources.
 */
package com.talsalio.storiesedit.architecture

import android.content.Context
import androidx.annotation.StringRes

data class SEError(
  val exception: Throwable? = null,
  val titleString: String? = null,
  val messageString: String? = null,
  @StringRes val titleResId: Int? = null,
  @StringRes val messageResId: Int? = null
) {
  /**
   * True when any field is set, so a default SEError() means no error.
   */
  fun hasErrors(): Boolean {
    return exception != null ||
      titleString != null ||
      messageString != null ||
      titleResId != null ||
      messageResId != null
  }

  fun title(context: Context) = titleString ?: titleResId?.let { context.getString(it) } ?: "Error"

  /**
   * Without a string or resource, falls back to the exception's localized message, then to
   * "unknown error".
   */
  fun message(context: Context) = messageString ?: messageResId?.let { context.getString(it) } ?: exception?.localizedMessage ?: "unknown error"
}
