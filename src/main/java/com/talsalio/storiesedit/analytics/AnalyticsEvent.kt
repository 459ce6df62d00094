/*
 * Pairs an event name with an optional Bundle of parameters; a null bundle means the event has no
 * parameters.
 */
package com.talsalio.storiesedit.analytics

import android.os.Bundle

data class AnalyticsEvent(val eventName: String,
                          val bundle: Bundle?)
