/*
 * Forwards AnalyticsEvents to the AppsFlyer SDK, gated by AppsFlyerSettings read from
 * AnalyticsPreferences. Construction runs updateAppsFlyerTrackingSetting, which initializes and
 * starts the SDK and sets initialized unless the settings mark it disabled. wrapEvent drops events
 * until that flag is true. Each tracked event rereads the settings, applies stop-tracking again
 * and converts the event's Bundle into a map of its String values.
 */
package com.talsalio.storiesedit.analytics.appsflyer

import android.app.Application
import android.os.Bundle
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.R
import com.talsalio.storiesedit.analytics.Wrapper
import com.talsalio.storiesedit.analytics.preferences.AnalyticsPreferences
import java.util.HashMap
import java.util.Locale

class AppsFlyerAnalyticsWrapper(private val gcm_defaultSenderId: String, val app: Application) :
    Wrapper, AppsFlyerConversionListener {

  /**
   * Declared above the init block so its false initializer runs first; if it were placed below, it
   * would overwrite the true value set during init.
   */
  override var initialized = false

  /**
   * These conversion and attribution callbacks are required by AppsFlyerConversionListener, and
   * their results are ignored.
   */
  override fun onInstallConversionDataLoaded(p0: MutableMap<String, String>?) {
  }

  override fun onInstallConversionFailure(p0: String?) {
  }

  override fun onAppOpenAttribution(p0: MutableMap<String, String>?) {
  }

  override fun onAttributionFailure(p0: String?) {
  }

  private val TAG by lazy { AppsFlyerAnalyticsWrapper::class.java.simpleName }
  private val prefs by lazy { AnalyticsPreferences(app.applicationContext) }

  init {
    updateAppsFlyerTrackingSetting(prefs)
  }

  override val wrapperType = Wrapper.WRAPPER_APPSFLYER

  /**
   * Wrap analytics event with apps flyer analytics specific methods
   */
  override fun wrapEvent(event: AnalyticsEvent) {
    // Events are dropped, not queued, while initialized is false, for example when the settings
    // disabled the SDK at construction.
    if (initialized) {
      if (event.bundle == null) {
        trackEvent(event.eventName)
      } else {
        trackEvent(event.eventName, getHashMapFromBundle(event.bundle))
      }
    }
  }

  fun updateAppsFlyerTrackingSetting(prefs: AnalyticsPreferences) {
    // Null settings or a null flag count as enabled; only an explicit true skips setup.
    if (prefs.appsFlyerSettings?.isDisabled != true) {
      AppsFlyerLib.getInstance()
          .init(app.getString(R.string.appsflyer_dev_key), this, app)
      AppsFlyerLib.getInstance().startTracking(app)
      AppsFlyerLib.getInstance().enableUninstallTracking(gcm_defaultSenderId)
      setAppsFlyerStopTracking(prefs.appsFlyerSettings?.isStopTracking == true)

      initialized = true
    }
  }

  private fun setAppsFlyerStopTracking(isStopTracking: Boolean) {
    AppsFlyerLib.getInstance().stopTracking(isStopTracking, app.applicationContext)
  }

  private fun trackEvent(event: String) {
    trackEvent(event, HashMap())
  }

  private fun trackEvent(event: String, eventValues: Map<String, Any?>) {
    // When no settings are stored, an empty AppsFlyerSettings is used, and its null flags mean
    // enabled and not stopped.
    val settings = prefs.appsFlyerSettings ?: AppsFlyerSettings()

    if (settings.isDisabled != true) {
      Logger.i(
          TAG,
          String.format(
              Locale.getDefault(), "Sending Event: %s params: %s", event, eventValues.toString()))
      // Stop-tracking is applied again before every event, using the current value of
      // prefs.appsFlyerSettings rather than the value seen at construction.
      setAppsFlyerStopTracking(settings.isStopTracking == true)
      AppsFlyerLib.getInstance().trackEvent(app.applicationContext, event, eventValues)
    }
  }

  private fun getHashMapFromBundle(bundle: Bundle?): HashMap<String, String> {
    val result = HashMap<String, String>()
    bundle?.let {
      for (key in bundle.keySet()) {
        // Only String values are kept; a key whose getString returns null, such as an Int extra,
        // is skipped.
        if (bundle.getString(key) != null) {
          result[key] = bundle.getString(key)!!
        }
      }
    }
    return result
  }
}
