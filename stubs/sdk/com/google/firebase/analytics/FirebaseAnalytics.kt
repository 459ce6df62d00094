// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, an analytics
// service): sends nothing anywhere; it keeps each logged event (name and parameters) in memory
// where a test can read it with loggedEvents().
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    /** One logged event: its name and a copy of its parameters. */
    class LoggedEvent(val name: String, val params: Bundle?)

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) {
            events += LoggedEvent(name, params?.let { Bundle(it) })
        }
    }

    companion object {
        private val instance = FirebaseAnalytics()
        private val events = mutableListOf<LoggedEvent>()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance

        /** For tests: every event logged so far, oldest first. */
        @JvmStatic
        fun loggedEvents(): List<LoggedEvent> = synchronized(events) { events.toList() }

        /** For tests: forgets the logged events. */
        @JvmStatic
        fun clearLoggedEvents() {
            synchronized(events) { events.clear() }
        }
    }
}
