// Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer SDK, an attribution and
// analytics service). The stand-in never reports conversions.
package com.appsflyer

interface AppsFlyerConversionListener {
    fun onInstallConversionDataLoaded(p0: MutableMap<String, String>?)
    fun onInstallConversionFailure(p0: String?)
    fun onAppOpenAttribution(p0: MutableMap<String, String>?)
    fun onAttributionFailure(p0: String?)
}
