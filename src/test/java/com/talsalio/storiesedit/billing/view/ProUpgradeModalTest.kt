/*
 * Checks the upgrade screen that the home menu's Upgrade item opens. openFromHomeMenu clicks the
 * item, checks the started intent and its extras, builds the screen from that intent and waits for
 * the plans to load. One test goes through option choice, an unpaid subscribe, a failed restore,
 * the legal links and close. The other grants a yearly purchase and follows its effects on Home
 * and the editor. Analytics events are cleared before each test and test purchases after each one.
 */
package com.talsalio.storiesedit.billing.view

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The upgrade screen as the home menu's Upgrade item opens it. */
@RunWith(RobolectricTestRunner::class)
class ProUpgradeModalTest : AppTest() {

    @Before
    fun forgetEarlierEvents() = FirebaseAnalytics.clearLoggedEvents()

    /**
     * Test purchases would otherwise stay in place for later tests and make the subscription look
     * active.
     */
    @After
    fun forgetPurchases() = BillingClient.clearTestPurchases()

    /**
     * Null once the item has been removed from the menu, which the purchase test waits for.
     */
    private fun upgradeItem(home: HomeActivity) = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.upgrade)

    private fun openFromHomeMenu(): Pair<HomeActivity, ProUpgradeModalActivity> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("the Upgrade menu item") { upgradeItem(home) != null }
        shadowOf(home).clickMenuItem(R.id.upgrade)
        // The screen may be started from a posted callback, so the test waits for it before taking
        // the intent.
        waitFor("the upgrade screen to start") { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ProUpgradeModalActivity::class.java.name, intent.component?.className)
        // Compares both extras at once as a pair: key must be "type" and source must be "home".
        assertEquals("type" to "home", intent.getStringExtra("key") to intent.getStringExtra("source"))
        val modal = Robolectric.buildActivity(ProUpgradeModalActivity::class.java, intent).setup().get()
        // The yearly option's discount is filled only once the plans have loaded, so it serves as
        // the readiness signal.
        waitFor("the plans") { modal.findViewById<UpgradeOption>(R.id.option_two).findViewById<TextView>(R.id.discount).text.isNotEmpty() }
        return home to modal
    }

    /**
     * Counts the shown views with the pro id anywhere in the tree, skipping hidden subtrees.
     */
    private fun badges(view: View): Int = when {
        !view.isShown -> 0
        view.id == R.id.pro -> 1
        view is ViewGroup -> (0 until view.childCount).sumOf { badges(view.getChildAt(it)) }
        else -> 0
    }

    private fun text(option: UpgradeOption, id: Int) = option.findViewById<TextView>(id).text.toString()

    @Test
    fun showsThePlansAndStaysUnpaid() {
        val modal = openFromHomeMenu().second
        val monthly = modal.findViewById<UpgradeOption>(R.id.option_one)
        val yearly = modal.findViewById<UpgradeOption>(R.id.option_two)
        assertEquals(listOf("monthly", "$4.99", "\u2022 pay monthly\n\u2022 start today"),
            listOf(text(monthly, R.id.billing_cycle), text(monthly, R.id.cost), text(monthly, R.id.terms)))
        // 29.99 a year against 12 x 4.99 = 59.88: 50% off, 2.50 a month, the catalogue's 7 day trial.
        assertEquals(listOf("yearly", "$29.99", "50% off", "\u2022 just $2.50/mo\n\u2022 7 day free trial"),
            listOf(text(yearly, R.id.billing_cycle), text(yearly, R.id.cost), text(yearly, R.id.discount), text(yearly, R.id.terms)))
        // The yearly plan is marked as the one of interest before any click.
        assertTrue(yearly.interest)
        val subscribe = modal.findViewById<MaterialButton>(R.id.subscribe)
        assertEquals(modal.getString(R.string.start_trial_and_subscribe), subscribe.text.toString())

        // Clicking an option moves the interest to it, so only one option holds it at a time.
        monthly.performClick()
        assertTrue(monthly.interest)
        assertFalse(yearly.interest)

        // The stand-in's billing flow ends with the user not paying: the screen stays.
        subscribe.performClick()
        // Runs pending main-thread work so the billing flow's result has been delivered before the
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(modal.isFinishing)
        assertFalse(component<BillingComponent>("billing").client.isSubscriptionActive())

        modal.findViewById<TextView>(R.id.restore).performClick()
        // The restore first shows a progress toast right away. The failure toast appears only
        // after the looper's clock has moved on and the result arrives.
        assertEquals("Attempting to restore purchase...", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitFor("the failed restore") { ShadowToast.getTextOfLatestToast() == "No subscription purchase found" }

        // Each legal link starts a VIEW intent. Mapping over the two ids collects their data
        // strings in order.
        assertEquals(listOf("https://www.vendor.example/privacy-policy", "https://www.vendor.example/terms-of-service"),
            listOf(R.id.privacy_policy, R.id.terms_of_use).map { link ->
                modal.findViewById<TextView>(link).performClick()
                shadowOf(modal).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString }
            })

        // No upgrade event is logged while nothing has been bought.
        assertTrue(FirebaseAnalytics.loggedEvents().none { it.name == "upgrade_to_pro" })
        modal.findViewById<View>(R.id.close).performClick()
        assertTrue(modal.isFinishing)
    }

    @Test
    fun aPurchaseTheTestGrantsClosesTheScreenAndOpensTheGates() {
        val (home, modal) = openFromHomeMenu()
        // Seeing badges first makes the later check for zero badges meaningful.
        waitFor("the Pro badges of premium content") { badges(home.window.decorView) > 0 }
        // Registers a purchase of the yearly product so that the next billing flow succeeds. The
        // @After method removes it.
        BillingClient.addTestPurchase("com.talsalio.storiesedit.plan.1y")

        modal.findViewById<MaterialButton>(R.id.subscribe).performClick()
        waitFor("the screen to close") { modal.isFinishing }
        val event = FirebaseAnalytics.loggedEvents().single { it.name == "upgrade_to_pro" }
        // The event carries the source that the Home menu put into the intent.
        assertEquals("home", event.params?.getString("type"))

        assertTrue(component<BillingComponent>("billing").client.isSubscriptionActive())
        // Once the subscription is active, Home drops the Upgrade item and the Pro badges, which
        // the test waits for one after the other.
        waitFor("the Upgrade menu item to go") { upgradeItem(home) == null }
        waitFor("the Pro badges to go") { badges(home.window.decorView) == 0 }
        // A premium template now opens in the editor instead of the upgrade screen.
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor?templateId=tpl-drop"))
        // The deep link starts the editor from Home. It is built from that intent so the premium
        // template is really loaded.
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor("the premium page") { editor.getAllPages().singleOrNull()?.template?.premium == true }
        // The editor starts no activity, so the upgrade screen does not open for premium content.
        assertNull(shadowOf(editor).nextStartedActivity)
    }
}
