/*
 * Drives HomeActivity under Robolectric through its browsing paths: the toolbar upgrade item, the
 * featured tab and its retry after a failed load, the template-selection sheet for categories and
 * collections, and deep links that arrive at launch, through newIntent, or by resolving a
 * browsable intent. Each test launches Home with launch, waits for adapters to reach expected item
 * counts, and clicks rows through click, which drains the main looper so any resulting navigation
 * or activity start has happened before assertions run. started pops Home's next recorded activity
 * start, so each call consumes one intent. sheetView and grid look for the selection sheet among
 * the nav host's child fragments. Only the retry test changes the base URL system property and
 * rebuilds the home component, and it restores the property in finally.
 */
package com.talsalio.storiesedit.features.home

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sun.net.httpserver.HttpServer
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.view.ProUpgradeModalActivity
import com.talsalio.storiesedit.di.ComponentRouter
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.di.HomeComponent
import com.talsalio.storiesedit.features.home.di.HomeComponentImpl
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.features.home.view.selection.TemplateSelectionBottomSheet
import com.talsalio.storiesedit.features.settings.SettingsSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/** Browsing from Home: the upgrade menu, the featured tab, the template-selection sheet and deep links. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest : AppTest() {

    @Test
    fun upgradeMenuShowsWhileUnpaidAndOpensTheUpgradeScreen() {
        val home = launch().get()
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        // findItem can return null until the menu is inflated, and the safe call counts that as
        // not shown, so the wait covers both inflation and the item becoming visible.
        waitFor("the upgrade item") { toolbar.menu.findItem(R.id.upgrade)?.isVisible == true }
        toolbar.menu.performIdentifierAction(R.id.upgrade, 0)
        // started consumes the recorded intent, so a later call here would see the next start or
        // null.
        assertEquals(ProUpgradeModalActivity::class.java.name, started(home)?.component?.className)
    }

    @Test
    fun featuredTabShowsBannersOtherCollectionsAndTheFeaturedCategory() {
        val home = launch().get()
        val category = home.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        // Four items in the featured category marks the featured content as loaded, so the banner
        // and other-collection counts below are asserted only after this wait.
        waitFor("the featured category") { category.adapter?.itemCount == 4 }
        val banners = home.findViewById<ViewPager2>(R.id.viewPagerFeatured)
        assertEquals(2, banners.adapter!!.itemCount)
        assertEquals(3, home.findViewById<RecyclerView>(R.id.recyclerViewNotFeatured).adapter!!.itemCount)
        assertEquals("promotions", home.findViewById<TextView>(R.id.textCategoryName).text.toString())

        // A banner opens its collection's templates in the selection sheet.
        click(banners.getChildAt(0) as RecyclerView, 0)
        // grid stays null until the selection sheet exists, so this one wait covers both the sheet
        // opening and its two templates arriving.
        waitFor("the collection's templates") { grid(home)?.adapter?.itemCount == 2 }
    }

    @Test
    fun aFeaturedFailureShowsRetryWhichReloads() {
        // The current base URL is kept so requests can be forwarded to it and so it can be put
        // back in finally.
        val stub = System.getProperty("storiesedit.baseUrl")
        val requests = AtomicInteger()
        // Port 0 lets the system choose a free loopback port, which is read back later through
        // front.address.port; a backlog of 0 asks for the default.
        val front = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        front.createContext("/") { exchange ->
            // The first request fails with a server error; later ones go on to the stand-in.
            val body = if (requests.getAndIncrement() == 0) null else (URL(stub + exchange.requestURI).openConnection() as HttpURLConnection).run {
                // With doOutput set, HttpURLConnection sends the copied Content-Type and body to
                // the same path and query at the saved base URL, and the returned bytes become
                // this exchange's response.
                doOutput = true
                setRequestProperty("Content-Type", exchange.requestHeaders.getFirst("Content-Type"))
                exchange.requestBody.copyTo(outputStream)
                inputStream.readBytes()
            }
            // A length of -1 tells HttpServer that no body follows, which is what the 503 sends; a
            // 200 declares the exact byte count before writing it.
            exchange.sendResponseHeaders(if (body == null) 503 else 200, body?.size?.toLong() ?: -1)
            // use closes the response body, which ends the exchange even when nothing is written.
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        front.start()
        try {
            // The property points at the front server only while HomeComponentImpl is built and
            // injected under "home". Because it is reset right after, the request count below
            // holds only if the component keeps the address it was built with.
            System.setProperty("storiesedit.baseUrl", "http://127.0.0.1:${front.address.port}")
            ComponentRouter.Initializer().inject("home", HomeComponentImpl(component("core"), component("billing"), component("analytics")))
            System.setProperty("storiesedit.baseUrl", stub)

            val home = launch().get()
            val root = home.window.decorView
            // The snackbar is attached to the window's decor view rather than Home's content view,
            // so it is looked up from root, using the Material library's ids.
            waitFor("the snackbar") { root.findViewById<View>(com.google.android.material.R.id.snackbar_action)?.isShown == true }
            assertEquals("Failed to pull featured content",
                root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
            assertEquals("Retry", root.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).text.toString())
            root.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            waitFor("the reloaded featured category") { home.findViewById<RecyclerView>(R.id.recyclerViewCategory).adapter?.itemCount == 4 }
            // Exactly two requests reached the front server: the first load that failed and the
            // reload that Retry triggered.
            assertEquals(2, requests.get())
        } finally {
            System.setProperty("storiesedit.baseUrl", stub)
            // stop(0) shuts the server down without waiting for open exchanges to finish.
            front.stop(0)
        }
    }

    @Test
    fun viewAllCategoriesListsThemAndPagesACategorysTemplatesInAGridOfThree() {
        val home = launch().get()
        val viewAll = home.findViewById<View>(R.id.textViewAllCategories)
        // The View all link is only clicked once the featured content has shown it.
        waitFor("the featured content") { viewAll.isShown }
        viewAll.performClick()
        // The stand-in has four categories; the one without templates is left out.
        waitFor("the categories") { sheetView(home)?.findViewById<RecyclerView>(R.id.recyclerCategories)?.adapter?.itemCount == 3 }
        val categories = sheetView(home)!!.findViewById<RecyclerView>(R.id.recyclerCategories)
        // A row's view holder exists only after layout, and the row's own View all link is the
        // thing clicked, so the wait comes first.
        waitFor("the first category row") { categories.findViewHolderForAdapterPosition(0) != null }
        categories.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.textViewAll).performClick()

        // Promotions holds six templates: the stand-in's first page of four, then the page at the next cursor.
        waitFor("both pages of the category's templates") { grid(home)?.adapter?.itemCount == 6 }
        // A span count of 3 is the three-column grid named in the test.
        assertEquals(3, (grid(home)!!.layoutManager as GridLayoutManager).spanCount)

        click(grid(home)!!, 0)
        val editor = started(home)
        assertEquals(StoriesEditorActivity::class.java.name, editor?.component?.className)
        // Position 0 of the grid opens the editor, and its template id travels as the templateId
        // extra.
        assertEquals("tpl-sale", editor?.getStringExtra("templateId"))
    }

    @Test
    fun theCategorySheetComesBackWhenHomeIsRecreated() {
        val controller = launch()
        val viewAll = controller.get().findViewById<View>(R.id.textViewAllCategories)
        waitFor("the featured content") { viewAll.isShown }
        viewAll.performClick()
        waitFor("the categories") { sheetView(controller.get())?.findViewById<RecyclerView>(R.id.recyclerCategories)?.adapter?.itemCount == 3 }

        // The orientation change goes through the controller, and controller.get() is read again
        // afterwards because the recreated Home is a new instance.
        controller.configurationChange(Configuration(controller.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        waitFor("the categories again") { sheetView(controller.get())?.findViewById<RecyclerView>(R.id.recyclerCategories)?.adapter?.itemCount == 3 }
    }

    @Test
    fun viewAllCollectionsPagesThemAndShowsAPickedCollectionsProfileWithLinks() {
        val home = launch().get()
        val viewAll = home.findViewById<View>(R.id.textViewAllCollections)
        waitFor("the featured content") { viewAll.isShown }
        viewAll.performClick()
        // Five collections: a page of four and the last page of one.
        waitFor("both pages of collections") { sheetView(home)?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 5 }
        // Position 3 is the last row of the first page of four. The wait above for five rows means
        // the second page has loaded too.
        click(sheetView(home)!!.findViewById(R.id.recyclerView), 3)

        waitFor("Night Market's templates") { grid(home)?.adapter?.itemCount == 2 }
        val profile = sheetView(home)!!.findViewById<View>(R.id.item_collection_profile_layout)
        waitFor("the profile header") { profile.isShown }
        assertEquals("Night Market", profile.findViewById<TextView>(R.id.templateName).text.toString())
        assertEquals("Food", profile.findViewById<TextView>(R.id.profileIndustry).text.toString())
        assertEquals("@nightmarket", profile.findViewById<TextView>(R.id.instagramUsername).text.toString())
        // Each link click starts a view intent and started consumes it, so the second assertion
        // sees only the intent from the username click.
        profile.findViewById<View>(R.id.profileWebsite).performClick()
        assertEquals(Uri.parse("https://night.example"), started(home)?.data)
        profile.findViewById<View>(R.id.instagramUsername).performClick()
        assertEquals(Uri.parse("https://www.instagram.com/nightmarket"), started(home)?.data)

        // The Drop is premium: while unpaid it opens the upgrade screen instead of the editor.
        click(grid(home)!!, 0)
        val upgrade = started(home)
        assertEquals(ProUpgradeModalActivity::class.java.name, upgrade?.component?.className)
        // The upgrade screen gets a key extra alongside the class check, and for this tap its
        // value must be template_name.
        assertEquals("template_name", upgrade?.getStringExtra("key"))
    }

    @Test
    fun anHttpsDeepLinkOpensTheScreenItsPathNames() {
        // The https link's path gives the screen type and the category id, and Home must open that
        // category's templates at launch.
        val home = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/templates/CATEGORY/cat-quotes"))).get()
        waitFor("the category's templates") { grid(home)?.adapter?.itemCount == 2 }
        // The test expects Home to clear its intent once the link is handled.
        assertNull(home.intent)
    }

    @Test
    fun deepLinksOfTheAppSchemeOpenTheirScreenAndUnknownOnesDoNothing() {
        val controller = launch()
        val home = controller.get()
        // newIntent hands the link to the already running Home, as a second launch into an
        // existing task would.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app.example:settings")))
        waitFor("the settings sheet") { navHost(home).childFragmentManager.fragments.any { it is SettingsSheet } }

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app.example:upgrade")))
        assertEquals(ProUpgradeModalActivity::class.java.name, started(home)?.component?.className)

        // The destination reached by the settings link is the baseline that each unknown link must
        // leave unchanged.
        val settings = navHost(home).navController.currentDestination
        // The three links are an unknown https path, an unknown target in the app scheme, and a
        // known path under another host.
        for (link in listOf("https://app.example/nowhere", "app.example:nowhere", "https://elsewhere.example/settings")) {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            // Idling the main looper lets any navigation posted for the link run before the test
            // checks that nothing was started or navigated; the link itself is the assertion
            // message, so a failure names it.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertNull(link, started(home))
            assertEquals(link, settings, navHost(home).navController.currentDestination)
        }

        // An unknown collection id gives an empty list, not an error.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app.example:templates/COLLECTION/col-missing")))
        val templates = component<HomeComponent>("home").templates
        // The test waits on the template loader's loading flag rather than a count, because an
        // empty result gives no count to wait for.
        waitFor("the unknown collection to load") { templates.loading.value == false }
        assertEquals(0, grid(home)!!.adapter!!.itemCount)
    }

    @Test
    fun linksOfTheAppSchemeFromOutsideReachHomeAndOpenTheirScreenOnce() {
        // fromOutside resolves the intent through the package manager with the browsable category
        // and default-only matching, as a browser would. It asserts that Home is the target, then
        // launches that exact component.
        fun fromOutside(link: String): ActivityController<HomeActivity> {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            assertEquals(link, HomeActivity::class.java.name, target?.activityInfo?.name)
            return launch(intent.setClassName(target!!.activityInfo.packageName, target.activityInfo.name))
        }
        // sheets counts settings sheets rather than testing for one, so a second copy opened by
        // the same link would show up as 2.
        fun sheets(home: HomeActivity) = navHost(home).childFragmentManager.fragments.count { it is SettingsSheet }

        val settings = fromOutside("app.example:settings")
        waitFor("the settings sheet") { sheets(settings.get()) > 0 }
        assertEquals(1, sheets(settings.get()))
        // home_root as the previous back-stack entry shows the sheet was opened on top of Home's
        // root destination.
        assertEquals(R.id.home_root, navHost(settings.get()).navController.previousBackStackEntry?.destination?.id)
        // A recreated Home keeps the sheet and does not open it again.
        settings.recreate()
        waitFor("the restored settings sheet") { sheets(settings.get()) > 0 }
        assertEquals(1, sheets(settings.get()))

        val editor = fromOutside("app.example:editor/tpl-sale").get()
        // The editor link starts the editor exactly once: the first started call takes its intent
        // and the second must find none.
        assertEquals("tpl-sale", started(editor)?.getStringExtra("templateId"))
        assertNull(started(editor))
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so the returned controller holds a
     * resumed Home. The default intent targets HomeActivity explicitly with no data.
     */
    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()

    /**
     * Pops the next recorded start, so repeated calls walk through the starts in order and return
     * null once none remain.
     */
    private fun started(home: HomeActivity): Intent? = shadowOf(home).nextStartedActivity

    /**
     * The sheets live in the nav host's child fragment manager, not Home's own, so every sheet
     * lookup goes through this.
     */
    private fun navHost(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment

    /**
     * Null while no selection sheet is attached or its view is not yet created; if there are
     * several, the first one is used.
     */
    private fun sheetView(home: HomeActivity): View? =
        navHost(home).childFragmentManager.fragments.filterIsInstance<TemplateSelectionBottomSheet>().firstOrNull()?.view

    /** The template list's grid inside the selection sheet, once it is shown. */
    private fun grid(home: HomeActivity): RecyclerView? = sheetView(home)?.findViewById(R.id.recycler)

    private fun click(list: RecyclerView, position: Int) {
        // Rows exist only after layout, so the view holder is waited for, clicked, and the main
        // looper is idled so that work posted by the click runs before the caller asserts.
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
