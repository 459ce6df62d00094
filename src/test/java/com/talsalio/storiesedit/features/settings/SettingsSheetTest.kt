/*
 * Opens the settings sheet from Home's navigation icon and checks what each preference does: the
 * links and system intents it starts, the dark-mode choice stored in the settings component, and
 * the restore flow that swaps the upgrade entry for a plan entry. openSettings builds Home, clicks
 * the home menu item, waits until the SettingsFragment's list has rows, and returns both. find
 * searches child fragment managers depth first because the fragment sits inside the sheet rather
 * than directly in Home. Test purchases added to BillingClient are cleared after each test so that
 * a restored plan cannot carry into the next one.
 */
package com.talsalio.storiesedit.features.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import com.android.billingclient.api.BillingClient
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.view.ProUpgradeModalActivity
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.settings.di.SettingsComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings sheet that the home navigation icon opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest : AppTest() {

    @After
    fun forgetPurchases() = BillingClient.clearTestPurchases()

    private fun find(manager: FragmentManager): SettingsFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? SettingsFragment ?: find(it.childFragmentManager) }

    private fun openSettings(): Pair<HomeActivity, SettingsFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(home).clickMenuItem(android.R.id.home)
        // A child count above zero means the preference list has laid out rows; a missing fragment
        // counts as zero.
        waitFor("the settings sheet") { find(home.supportFragmentManager)?.listView?.childCount ?: 0 > 0 }
        return home to find(home.supportFragmentManager)!!
    }

    /**
     * The non-null assertion makes a missing key fail the test at once.
     */
    private fun SettingsFragment.pref(key: String) = findPreference<Preference>(key)!!

    /**
     * Searches depth first, root included, and returns the first view with the id. Buttons inside
     * a custom preference row can only be reached this way, since findPreference returns
     * preferences, not views.
     */
    private fun viewIn(view: View, id: Int): View? = if (view.id == id) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { viewIn(group.getChildAt(it), id) } }

    /**
     * The intent is read straight after the click, so this helper only suits entries that start an
     * activity without waiting.
     */
    private fun opened(home: HomeActivity, key: String, settings: SettingsFragment): Intent {
        settings.pref(key).performClick()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun eachEntryOpensWhatTheCodeOpens() {
        val (home, settings) = openSettings()
        assertEquals("V2.6.4", settings.pref("app_version").title)
        // While unpaid, the upgrade and restore entries are shown and the plan entry is hidden.
        assertEquals(listOf(true, false, true),
            listOf("upgrade_upsell", "update_plan", "restore_purchase").map { settings.pref(it).isVisible })

        // The upsell button is a view inside the upgrade row, so it is found in the list and
        // clicked as a view rather than as the preference.
        viewIn(settings.listView, R.id.upsell_cta)!!.performClick()
        waitFor("the upgrade screen") { shadowOf(home).peekNextStartedActivity() != null }
        val upgrade = shadowOf(home).nextStartedActivity
        assertEquals(ProUpgradeModalActivity::class.java.name, upgrade.component?.className)
        assertEquals("type" to "settings", upgrade.getStringExtra("key") to upgrade.getStringExtra("source"))

        assertEquals(mapOf(
            "terms" to "https://www.vendor.example/terms-of-service",
            "privacy" to "https://www.vendor.example/privacy-policy",
            "rating" to "market://details?id=com.talsalio.storiesedit",
            "follow_ig" to "https://www.instagram.com/storiesedit",
            "follow_pinterest" to "https://www.pinterest.com/storiesedit"
        ), listOf("terms", "privacy", "rating", "follow_ig", "follow_pinterest").associateWith { opened(home, it, settings).dataString })
        val notifications = opened(home, "notifications", settings)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals("com.talsalio.storiesedit", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        settings.pref("dark_mode").performClick()
        val modes = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("Light", "Dark", "System default"), List(3) { modes.listView.adapter.getItem(it).toString() })
        // Position 2 is System default, which must be stored as MODE_NIGHT_FOLLOW_SYSTEM once the
        // dialog closes.
        modes.listView.performItemClick(null, 2, 2)
        waitFor("the dark mode choice") { !modes.isShowing }
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, component<SettingsComponent>("settings").prefs.theme)

        settings.pref("restore_purchase").performClick()
        assertEquals("Restoring any purchases...", ShadowToast.getTextOfLatestToast())
        // With no test purchase, restore first shows its progress toast and then, once the query
        // ends, the not-found message.
        waitFor("the failed restore") { ShadowToast.getTextOfLatestToast() == "No subscription purchases found" }
    }

    @Test
    fun aRestoredPurchaseShowsManagePlanInsteadOfUpgrade() {
        val (home, settings) = openSettings()
        // The purchase is added after the sheet is open, so only the restore can make the plan
        // entry appear.
        BillingClient.addTestPurchase("com.talsalio.storiesedit.plan.1m")
        settings.pref("restore_purchase").performClick()
        waitFor("the plan to show") { settings.pref("update_plan").isVisible }
        assertFalse(settings.pref("upgrade_upsell").isVisible)
        assertTrue(settings.pref("restore_purchase").isVisible)
        waitFor("the plan's row") { viewIn(settings.listView, R.id.plan_name) != null }
        // The plan row is a custom layout, so its name is read through viewIn once the row is
        // bound.
        assertEquals("monthly", (viewIn(settings.listView, R.id.plan_name) as android.widget.TextView).text.toString())

        viewIn(settings.listView, R.id.update_plan)!!.performClick()
        // The manage link carries the purchased product and the app package as query parameters.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=com.talsalio.storiesedit.plan.1m&package=com.talsalio.storiesedit",
            shadowOf(home).nextStartedActivity.dataString)
    }
}
