/*
 * Drives the Home screen to add, list, open and remove favourite templates. Long-pressing a row in
 * either the featured list or a category's template grid adds a favourite, and a new toast
 * confirms it. The helpers then select the Favorites tab and find rows by template uuid, whether
 * the adapter holds `Favorite` items or `TemplateListResponse.Data`. Opening a row is checked
 * through the intents Home starts, which are read in order from the shadow queue. Removal goes
 * through the heart icon or a long-press, down to the empty-state view.
 */
package com.talsalio.storiesedit.favorites

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.view.ProUpgradeModalActivity
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.model.TemplateListResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Favourite templates: long-press adds them, the Home Favorites tab lists, opens and removes them. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest : AppTest() {

    /** waitFor, with the main looper's clock moving on, so the app's delayed posts run. */
    /** The row of the template [uuid] in [list], scrolled into view. */
    private fun row(list: RecyclerView, uuid: String): View {
        // This is a lambda, so the adapter's list is read again on every call as data arrives. Any
        // adapter other than a `ListAdapter` must be a `PagedListAdapter`, or the cast throws. A
        // `null` paged list counts as empty.
        val items = { (list.adapter as? ListAdapter<*, *>)?.currentList ?: (list.adapter as PagedListAdapter<*, *>).currentList.orEmpty() }
        // Gives -1 while the uuid is absent. `null` entries, such as unloaded paged slots, are
        // skipped before `uuidOf` casts them.
        val position = { items().indexOfFirst { it != null && uuidOf(it) == uuid } }
        waitFor("$uuid in the list") { position() >= 0 }
        list.scrollToPosition(position())
        // A view holder exists only for a laid-out position, so the scroll alone is not enough:
        // the wait is for the bind.
        settle("the row of $uuid") { list.findViewHolderForAdapterPosition(position()) != null }
        // The position is looked up again, and the `!!` relies on the wait just above.
        return list.findViewHolderForAdapterPosition(position())!!.itemView
    }

    /**
     * An item that is not a `Favorite` must be a `TemplateListResponse.Data`, or the cast throws.
     */
    private fun uuidOf(item: Any) = (item as? Favorite)?.id ?: (item as TemplateListResponse.Data).uuid

    private fun addByLongPress(list: RecyclerView, uuid: String) {
        // The count is taken first, so only a toast shown after the long-press satisfies the wait.
        // For example, with 1 toast before, the wait needs 2.
        val before = ShadowToast.shownToastCount()
        // `performLongClick` is true only when a listener consumed the press.
        assertTrue(row(list, uuid).performLongClick())
        settle("the added toast") { ShadowToast.shownToastCount() > before }
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast())
    }

    private fun favoritesTab(home: HomeActivity): RecyclerView {
        // The Favorites tab is index 2, the third tab. The `!!` fails if the layout has fewer
        // tabs.
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        return home.findViewById(R.id.rvFavorites)
    }

    /**
     * A list with no adapter yet counts as 0 items.
     */
    private fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    @Test
    fun longPressOnTheFeaturedRowAddsFavoritesThatTheTabOpensInTheEditorOrTheUpgradeScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val featured = home.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        // Two templates are added in order. The later checks expect "tpl-sale" to be free and
        // "tpl-drop" to be pro.
        addByLongPress(featured, "tpl-sale")
        addByLongPress(featured, "tpl-drop")

        val list = favoritesTab(home)
        // Exactly 2 rows, one per long-pressed template.
        settle("two favourites") { count(list) == 2 }
        assertFalse(row(list, "tpl-sale").findViewById<View>(R.id.pro).isShown)
        assertTrue(row(list, "tpl-drop").findViewById<View>(R.id.pro).isShown)

        row(list, "tpl-sale").performClick()
        // Peeking leaves the intent queued. `nextStartedActivity` then removes it, so the next
        // check sees only the following start.
        settle("the editor") { shadowOf(home).peekNextStartedActivity() != null }
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(StoriesEditorActivity::class.java.name, editor.component?.className)
        assertEquals("tpl-sale", editor.getStringExtra("templateId"))

        row(list, "tpl-drop").performClick()
        settle("the upgrade screen") { shadowOf(home).peekNextStartedActivity() != null }
        val upgrade = shadowOf(home).nextStartedActivity
        assertEquals(ProUpgradeModalActivity::class.java.name, upgrade.component?.className)
        // A pro favourite opens the upgrade modal instead of the editor, with "template_name" as
        // its `key` extra.
        assertEquals("template_name", upgrade.getStringExtra("key"))
    }

    @Test
    fun theTemplateGridAddsToo_andHeartOrLongPressRemovesDownToTheEmptyState() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The category deep link opens a `DialogFragment` under the primary navigation fragment,
        // whose dialog holds the grid.
        home.navController!!.navigate(Uri.parse("app.example:templates/CATEGORY/cat-quotes"))
        lateinit var grid: RecyclerView
        settle("the template grid") {
            val sheet = home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
                .filterIsInstance<DialogFragment>().firstOrNull()
            // `also` captures the grid as a side effect; the condition holds once the dialog's
            // recycler exists.
            sheet?.dialog?.findViewById<RecyclerView>(R.id.recycler)?.also { grid = it } != null
        }
        addByLongPress(grid, "tpl-quote")
        addByLongPress(grid, "tpl-smile")
        (home.supportFragmentManager.primaryNavigationFragment as Fragment).childFragmentManager.fragments
            .filterIsInstance<DialogFragment>().single().dismiss()

        // The sheet is dismissed before switching tabs, so Home's own views are the ones touched.
        val list = favoritesTab(home)
        settle("two favourites") { count(list) == 2 }
        // The heart removes the favourite and shows the "Removed" toast.
        row(list, "tpl-quote").findViewById<View>(R.id.imgFavoriteHeart).performClick()
        settle("one favourite") { count(list) == 1 }
        assertEquals("Removed", ShadowToast.getTextOfLatestToast())
        // A long-press on a Favorites row removes it too.
        row(list, "tpl-smile").performLongClick()
        // Zero rows alone is not enough: the no-favourites title must also be visible.
        settle("the empty state") { count(list) == 0 && home.findViewById<View>(R.id.txtNoFavoritesTitle).isShown }
    }
}
