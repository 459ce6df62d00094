/*
 * Converts AppsFlyerSettings to and from JSON with the shared Gson instance. Parsing a null string
 * or a JSON null literal yields a default AppsFlyerSettings with null flags, never null.
 */
package com.talsalio.storiesedit.analytics.appsflyer

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.utils.GsonUtils

fun String?.toAppsFlyerSetting(): AppsFlyerSettings {
  return if (this != null) {
    val type = object : TypeToken<AppsFlyerSettings?>() {}.type
    GsonUtils.getGson().fromJson<AppsFlyerSettings>(this, type) ?: AppsFlyerSettings()
  } else {
    AppsFlyerSettings()
  }
}

fun AppsFlyerSettings.toJson(): String {
  val type = object : TypeToken<AppsFlyerSettings?>() {}.type
  return GsonUtils.getGson().toJson(this, type)
}
