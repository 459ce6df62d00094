// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK, an attribution and analytics service):
// sends nothing anywhere; while tracking is started and not stopped, it keeps each tracked event
// (name and values) in memory where a test can read it with trackedEvents().
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {

    /** One tracked event: its name and a copy of its values. */
    class TrackedEvent(val name: String, val values: Map<String, Any?>)

    @Volatile
    private var devKey: String? = null
    @Volatile
    private var started = false
    @Volatile
    private var stopped = false
    @Volatile
    private var uninstallSenderId: String? = null

    fun init(devKey: String, conversionListener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        return this
    }

    fun startTracking(context: Context) {
        started = devKey != null
    }

    fun enableUninstallTracking(senderId: String) {
        uninstallSenderId = senderId
    }

    fun stopTracking(isTrackingStopped: Boolean, context: Context) {
        stopped = isTrackingStopped
    }

    fun trackEvent(context: Context, eventName: String, eventValues: Map<String, Any?>?) {
        if (started && !stopped) {
            synchronized(events) {
                events += TrackedEvent(eventName, eventValues.orEmpty().toMap())
            }
        }
    }

    companion object {
        private val instance = AppsFlyerLib()
        private val events = mutableListOf<TrackedEvent>()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance

        /** For tests: every event tracked so far, oldest first. */
        @JvmStatic
        fun trackedEvents(): List<TrackedEvent> = synchronized(events) { events.toList() }

        /** For tests: forgets the tracked events. */
        @JvmStatic
        fun clearTrackedEvents() {
            synchronized(events) { events.clear() }
        }
    }
}
