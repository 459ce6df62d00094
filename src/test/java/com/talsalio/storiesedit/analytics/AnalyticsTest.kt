/*
 * Checks that logged analytics events reach both Firebase Analytics and AppsFlyer. The first test
 * goes through a real long press on Home. The second calls the analytics manager directly while
 * changing the stored AppsFlyer settings between events. Both event logs are emptied before each
 * test, and the two helpers filter those logs by event name so single() and size checks see only
 * the event under test.
 */
package com.talsalio.storiesedit.analytics

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.analytics.appsflyer.AppsFlyerSettings
import com.talsalio.storiesedit.analytics.di.AnalyticsComponent
import com.talsalio.storiesedit.analytics.preferences.AnalyticsPreferences
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.home.view.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Events the app logs reach both wrappers that AnalyticsManager holds: Firebase Analytics and AppsFlyer. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : AppTest() {

    @Before
    fun forgetEarlierEvents() {
        // Without this, events from app start or earlier tests could break the single() and
        // zero-size assertions.
        FirebaseAnalytics.clearLoggedEvents()
        AppsFlyerLib.clearTrackedEvents()
    }

    private fun firebase(name: String) = FirebaseAnalytics.loggedEvents().filter { it.name == name }

    private fun appsFlyer(name: String) = AppsFlyerLib.trackedEvents().filter { it.name == name }

    @Test
    fun favouritingAFeaturedTemplateReachesFirebaseAndAppsFlyer() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val featured = home.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        // The featured list fills from the network, so the first view holder exists only after
        // loading. A long press on it is the favouriting action checked here.
        waitFor("the featured templates") { featured.findViewHolderForAdapterPosition(0) != null }
        featured.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()

        waitFor("the favourite's event") { appsFlyer("add_to_favorites").isNotEmpty() }
        // AppsFlyer receives the parameters as a map and Firebase as a Bundle, and both carry the
        // same template name.
        assertEquals(mapOf("template_name" to "Bold Moves_1"), appsFlyer("add_to_favorites").single().values)
        assertEquals("Bold Moves_1", firebase("add_to_favorites").single().params!!.getString("template_name"))
    }

    @Test
    fun appsFlyerFollowsItsStoredSettingsAtEachEventWhileFirebaseGetsEveryEvent() {
        // A separate preferences object on the same application. The test relies on the manager
        // reading whatever is written through it at each event.
        val prefs = AnalyticsPreferences(RuntimeEnvironment.getApplication())
        val analytics = component<AnalyticsComponent>("analytics").analyticsManager

        // With tracking stopped, Firebase still gets the event and AppsFlyer gets none.
        prefs.appsFlyerSettings = AppsFlyerSettings().apply { isStopTracking = true }
        analytics.logEvent(AnalyticsEvent("upgrade_to_pro", bundleOf("template_name" to "favorites")))
        assertEquals("favorites", firebase("upgrade_to_pro").single().params!!.getString("template_name"))
        assertEquals(0, appsFlyer("upgrade_to_pro").size)

        // Tracking resumes with the next event; an event without parameters reaches AppsFlyer with none.
        prefs.appsFlyerSettings = AppsFlyerSettings().apply { isStopTracking = false }
        analytics.logEvent(AnalyticsEvent("save_to_draft", null))
        // Firebase receives a null Bundle for an event without parameters, while AppsFlyer
        // receives an empty map.
        assertNull(firebase("save_to_draft").single().params)
        assertEquals(emptyMap<String, Any?>(), appsFlyer("save_to_draft").single().values)

        // isDisabled on its own also keeps the event from AppsFlyer.
        prefs.appsFlyerSettings = AppsFlyerSettings().apply { isDisabled = true }
        analytics.logEvent(AnalyticsEvent("open_template", bundleOf("template_name" to "Sale")))
        assertEquals(1, firebase("open_template").size)
        assertEquals(0, appsFlyer("open_template").size)
    }
}
