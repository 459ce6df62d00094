/*
 * Gson-mapped AppsFlyer settings whose nullable flags stay null when absent from the JSON;
 * SerializedName ties each field to its companion key string.
 */
package com.talsalio.storiesedit.analytics.appsflyer

import com.google.gson.annotations.SerializedName

class AppsFlyerSettings {
  @SerializedName(KEY_APPS_FLYER_DISABLED) var isDisabled: Boolean? = null

  @SerializedName(KEY_APPS_FLYER_STOP_TRACKING) var isStopTracking: Boolean? = null

  companion object {
    const val KEY_APPS_FLYER_SETTINGS = "appsFlyerSettings"
    const val KEY_APPS_FLYER_DISABLED = "apps_flyer_disabled"
    const val KEY_APPS_FLYER_STOP_TRACKING = "apps_flyer_is_stop_tracking"
  }
}
