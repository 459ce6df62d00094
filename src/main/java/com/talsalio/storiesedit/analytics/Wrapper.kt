/*
 * Contract for a backend that names its type, reports whether it is initialized and forwards
 * events.
 */
package com.talsalio.storiesedit.analytics

interface Wrapper {
  val wrapperType: String
  val initialized: Boolean
  fun wrapEvent(analyticsEvent: AnalyticsEvent)

  companion object {
    const val WRAPPER_FIREBASE: String = "wrapper_firebase"
    const val WRAPPER_APPSFLYER: String = "wrapper_appsflyer"
  }
}
