/*
 * Stores the AppsFlyer settings in SEPreferences as a JSON string under a single key.
 */
package com.talsalio.storiesedit.analytics.preferences

import android.content.Context
import com.talsalio.storiesedit.analytics.appsflyer.AppsFlyerSettings
import com.talsalio.storiesedit.analytics.appsflyer.toAppsFlyerSetting
import com.talsalio.storiesedit.analytics.appsflyer.toJson
import com.talsalio.storiesedit.preferences.SEPreferences

class AnalyticsPreferences(appContext: Context) : SEPreferences(appContext) {

    companion object {
        private const val PREF_APPS_FLYER_SETTINGS = "pref_apps_flyer_settings"
    }

    /**
     * Each read parses the stored string again through toAppsFlyerSetting, and each write replaces
     * it with the toJson form. Changes made to a returned object are therefore not saved until
     * that object is assigned back.
     */
    var appsFlyerSettings: AppsFlyerSettings
        get() = getString(PREF_APPS_FLYER_SETTINGS).toAppsFlyerSetting()
        set(value) {
            saveString(key = PREF_APPS_FLYER_SETTINGS, value = value.toJson())
        }

}
