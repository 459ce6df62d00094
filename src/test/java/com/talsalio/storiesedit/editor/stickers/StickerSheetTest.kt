/*
 * Robolectric tests of the sticker sheet opened from the editor's toolbox on template tpl-sale,
 * whose first page already holds one sticker. The stub server sends four categories (Animals,
 * Food, Travel, Words), eight stickers in pages of four, and the collections Doodles and Neon
 * Signs. Helpers find the added StickerSheet among nested fragments and read the names in its
 * sticker list from either a paged or a plain adapter. Views are clicked by adapter position once
 * the view holder at that position is bound. Picking a sticker adds a StickerWidget to the page
 * and closes the sheet, which pickedAndClosed checks through the widget count. The editor field
 * and the now clock are shared by the helpers within a test.
 */
package com.talsalio.storiesedit.editor.stickers

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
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
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget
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

/** The sticker sheet opened from the editor's toolbox: its tabs, picking, favouring and tinting stickers. */
@RunWith(RobolectricTestRunner::class)
class StickerSheetTest : AppTest() {

    /**
     * Set by openEditor, which every test calls before any other helper.
     */
    private lateinit var editor: StoriesEditorActivity

    private fun openEditor() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor?templateId=tpl-sale"))
        editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The template's page starts with one sticker, so a count of 2 later means one sticker was
        // added.
        settle("the page") { stickers().size == 1 }
    }

    private fun stickers(): List<StickerWidget> {
        val frame = editor.getAllPages().firstOrNull()?.frameView ?: return emptyList()
        // Widgets are in child order; a newly added sticker is expected last.
        return (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<StickerWidget>()
    }

    private fun fragments(): List<Fragment> {
        // Depth-first, each fragment before its children, so a sheet hosted inside another
        // fragment is found.
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return editor.supportFragmentManager.fragments.flatMap { all(it) }
    }

    /**
     * Only an added StickerSheet counts, so a dismissed instance the manager still holds is
     * ignored. Null also when its view is not created yet.
     */
    private fun sheet() = fragments().filterIsInstance<StickerSheet>().firstOrNull { it.isAdded }?.view

    private fun openSheet(): View {
        // The add-sticker control is looked up in whichever fragment's view contains it, since the
        // toolbox is a fragment of its own.
        editor.findViewById<View>(R.id.open_toolbox).performClick()
        settle("the toolbox") { fragments().any { it.view?.findViewById<View>(R.id.image_add_sticker) != null } }
        fragments().first { it.view?.findViewById<View>(R.id.image_add_sticker) != null }
            .requireView().findViewById<View>(R.id.image_add_sticker).performClick()
        // Any of the three lists will do, because which one shows depends on the tab the sheet
        // opens on.
        settle("the sticker sheet") { listOf(R.id.sticker_set, R.id.collections, R.id.favorites).any { sheet()?.findViewById<View>(it) != null } }
        return sheet()!!
    }

    private fun list(id: Int) = sheet()?.findViewById<RecyclerView>(id)

    /** The stickers the sheet's sticker list holds (paged in the categories, whole in a collection), by name. */
    @Suppress("UNCHECKED_CAST")
    private fun shown(): List<String> = when (val adapter = list(R.id.sticker_set)?.adapter) {
        is PagedListAdapter<*, *> -> (adapter as PagedListAdapter<Sticker, *>).currentList?.mapNotNull { it?.name }.orEmpty()
        is ListAdapter<*, *> -> (adapter as ListAdapter<Sticker, *>).currentList.map { it.name }
        else -> emptyList()
    }

    private fun item(id: Int, position: Int): View {
        // The list is looked up again after the wait, since the sheet's view can be replaced
        // meanwhile.
        settle("item $position") { list(id)?.findViewHolderForAdapterPosition(position) != null }
        return list(id)!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A name that is not shown gives index −1, and a holder at position −1 is never bound.
     */
    private fun sticker(name: String) = item(R.id.sticker_set, shown().indexOf(name))

    /**
     * Texts come depth-first in child order. A subtree that is not shown adds nothing, and
     * TextView subclasses such as buttons count too.
     */
    private fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun selectTab(position: Int) = sheet()!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()

    /**
     * Takes the upgrade intent and returns its "source" extra, which differs between the sticker
     * list ("sticker") and the favorites ("stickers").
     */
    private fun upgradeSource(): String? {
        settle("the upgrade screen") { shadowOf(editor).peekNextStartedActivity() != null }
        val upgrade = shadowOf(editor).nextStartedActivity
        assertEquals(ProUpgradeModalActivity::class.java.name, upgrade.component?.className)
        return upgrade.getStringExtra("source")
    }

    private fun visited(): String? {
        settle("a link") { shadowOf(editor).peekNextStartedActivity() != null }
        // Null when the started activity is not an ACTION_VIEW link; the intent is taken either
        // way.
        return shadowOf(editor).nextStartedActivity.takeIf { it.action == Intent.ACTION_VIEW }?.dataString
    }

    private fun pickedAndClosed(count: Int) = settle("the sticker on the page") { stickers().size == count && sheet() == null }

    @Test
    fun allTabShowsCategoriesInFixedOrderAndPagesThroughTheirStickers() {
        openEditor()
        val tabs = openSheet().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Favorites", "Collections", "All"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // A fresh sheet opens on All, the third tab.
        assertEquals(2, tabs.selectedTabPosition)

        // The server sends Animals, Food, Travel, Words; ALL leads and each has its icon.
        settle("the categories") { list(R.id.sticker_categories)!!.adapter!!.itemCount == 5 }
        // Icons are compared by the drawable resource each one was created from.
        val icons = (0 until 5).map { shadowOf(item(R.id.sticker_categories, it).findViewById<ImageView>(R.id.icon).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_stickers_category_all, R.drawable.ic_stickers_category_animals, R.drawable.ic_stickers_category_food,
            R.drawable.ic_stickers_category_travel, R.drawable.ic_stickers_category_words), icons)
        // Both pages of all stickers (the server sends four a page).
        settle("all stickers") { shown().size == 8 }

        // Row 2 is Food: ALL, Animals, Food.
        item(R.id.sticker_categories, 2).performClick()
        settle("the food stickers") { shown() == listOf("Taco", "Pear") }
        // The chosen category's icon is marked selected.
        assertTrue(item(R.id.sticker_categories, 2).findViewById<View>(R.id.icon).isSelected)
        item(R.id.sticker_categories, 0).performClick()
        settle("all stickers again") { shown().size == 8 }
    }

    @Test
    fun freeStickerIsAddedAndClosesTheSheetWhilePremiumOpensTheUpgradeScreen() {
        openEditor()
        openSheet()
        settle("all stickers") { shown().size == 8 }
        // Only premium stickers show the pro badge.
        assertTrue(sticker("Fox").findViewById<View>(R.id.pro).isShown)
        assertFalse(sticker("Cat").findViewById<View>(R.id.pro).isShown)
        // Premium while unpaid: the upgrade screen opens and the sheet stays.
        sticker("Fox").performClick()
        assertEquals("sticker", upgradeSource())
        // The page still has only its first sticker.
        assertEquals(1, stickers().size)

        sticker("Cat").performClick()
        pickedAndClosed(2)
        assertEquals("Cat", stickers().last().sticker.name)
    }

    @Test
    fun collectionsTabOpensACollectionWithItsHeaderAndStickers() {
        openEditor()
        openSheet()
        selectTab(1)
        settle("the collections") { texts(sheet()).containsAll(listOf("Doodles", "Neon Signs")) }
        // Row 0 is Doodles.
        item(R.id.collections, 0).performClick()
        settle("the collection") { shown().isNotEmpty() }
        assertEquals(listOf("Cat", "Taco", "Pear", "Palm", "Yes"), shown())
        val header = sheet()!!.findViewById<View>(R.id.header)
        // Blank texts are dropped; what remains is the name, "illustration", the username and the
        // website, in view order.
        assertEquals(listOf("Doodles", "illustration", "@doodles", "doodles.example"), texts(header).filter { it.isNotBlank() })
        header.findViewById<View>(R.id.username).performClick()
        // The username opens its Instagram profile, built from the handle without the "@".
        assertEquals("https://www.instagram.com/doodles", visited())
        header.findViewById<View>(R.id.website).performClick()
        // The website is opened with an https scheme added.
        assertEquals("https://doodles.example", visited())

        sticker("Taco").performClick()
        pickedAndClosed(2)
    }

    @Test
    fun collectionRules() {
        openEditor()
        openSheet()
        selectTab(1)
        settle("the collections") { texts(sheet()).contains("Neon Signs") }
        // Doodles is free and Neon Signs premium.
        assertFalse(item(R.id.collections, 0).findViewById<View>(R.id.pro).isShown)
        assertTrue(item(R.id.collections, 1).findViewById<View>(R.id.pro).isShown)
        // No profile, username or website: no header. Its premium stickers upsell.
        item(R.id.collections, 1).performClick()
        settle("the collection") { shown() == listOf("Fox", "Plane", "Wow") }
        assertFalse(sheet()!!.findViewById<View>(R.id.header).isShown)
        sticker("Wow").performClick()
        assertEquals("sticker", upgradeSource())

        // Closed without a sticker used, the tab lists the collections again.
        fragments().filterIsInstance<StickerSheet>().single().dismiss()
        settle("the sheet to close") { sheet() == null }
        openSheet()
        settle("the collections") { texts(sheet()).contains("Doodles") }
        item(R.id.collections, 0).performClick()
        settle("the collection") { shown().size == 5 }
        sticker("Cat").performClick()
        pickedAndClosed(2)
        // Once one of its stickers is used, the tab opens that collection straight away.
        openSheet()
        // The header's username shows the Doodles collection was opened straight away.
        settle("the collection again") { shown().size == 5 && texts(sheet()).contains("@doodles") }
    }

    @Test
    fun longPressFavoursAStickerWhichTheFavoritesTabUsesAndRemoves() {
        openEditor()
        openSheet()
        selectTab(0)
        settle("the empty state") { sheet()!!.findViewById<View>(R.id.txtNoFavoritesTitle).isShown }
        // Only what follows the first five shown texts, in view order, is compared: the empty
        // state's title and hint.
        assertEquals(listOf("No favorite stickers yet", "Long-press a sticker to add it to your favorites."), texts(sheet()).drop(5))

        selectTab(2)
        settle("all stickers") { shown().size == 8 }
        sticker("Taco").performLongClick()
        // The long press confirms with a toast.
        settle("the toast") { ShadowToast.getTextOfLatestToast() == "Added to favorites" }

        selectTab(0)
        settle("the favourite") { list(R.id.favorites)?.adapter?.itemCount == 1 }
        // Picking from favorites adds the sticker and closes the sheet like any other pick.
        item(R.id.favorites, 0).performClick()
        pickedAndClosed(2)

        // The sheet opens on the tab used last.
        openSheet()
        settle("the favorites tab") { list(R.id.favorites)?.adapter?.itemCount == 1 }
        // A long press on a favourite removes it, and the empty state returns.
        item(R.id.favorites, 0).performLongClick()
        settle("the empty state") { sheet()!!.findViewById<View>(R.id.txtNoFavoritesTitle).isShown }
        assertEquals("Removed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun premiumFavouriteWhileUnpaidOpensTheUpgradeScreen() {
        openEditor()
        openSheet()
        settle("all stickers") { shown().size == 8 }
        sticker("Fox").performLongClick()
        settle("the toast") { ShadowToast.getTextOfLatestToast() == "Added to favorites" }
        selectTab(0)
        settle("the favourite") { list(R.id.favorites)?.adapter?.itemCount == 1 }
        assertTrue(item(R.id.favorites, 0).findViewById<View>(R.id.pro).isShown)
        item(R.id.favorites, 0).performClick()
        // Unpaid, a premium favourite sends "stickers" as the source and adds nothing to the page.
        assertEquals("stickers", upgradeSource())
        assertEquals(1, stickers().size)
    }

    @Test
    fun addedStickerIsTintedFromTheColourControllerWithCancelAndDone() {
        openEditor()
        openSheet()
        settle("all stickers") { shown().size == 8 }
        sticker("Cat").performClick()
        pickedAndClosed(2)
        val widget = stickers().last()
        val controller = editor.findViewById<View>(R.id.controller)
        fun image() = widget.findViewById<ImageView>(R.id.sticker)
        // A double tap opens the colour controller. The palette is then measured (at most 2000×400
        // px) and laid out by hand after the scroll, so the holder at that position is bound
        // before it is looked up and clicked.
        fun tintFromPalette(position: Int) {
            doubleTap(widget)
            settle("the colour controller") { controller.isShown }
            val palette = controller.findViewById<RecyclerView>(R.id.rvColorPalates)
            palette.scrollToPosition(position)
            palette.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            palette.layout(0, 0, palette.measuredWidth, palette.measuredHeight)
            palette.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            settle("the tint") { ImageViewCompat.getImageTintList(image()) != null }
        }

        tintFromPalette(2)
        // Cancel takes the tint off and leaves the sticker's colour null.
        controller.findViewById<View>(R.id.tvCancelColor).performClick()
        assertNull(ImageViewCompat.getImageTintList(image()))
        assertNull(widget.sticker.color)

        tintFromPalette(2)
        controller.findViewById<View>(R.id.tvDoneColor).performClick()
        settle("the controller to close") { !controller.isShown }
        assertEquals("#efc18d", widget.sticker.color)
        // The stored "#efc18d" becomes the ARGB tint 0xFFEFC18D. toInt is needed because with full
        // alpha the literal is a Long above Int's range.
        assertEquals(0xFFEFC18D.toInt(), ImageViewCompat.getImageTintList(image())!!.defaultColor)

        // Done with no colour picked keeps the tint.
        doubleTap(widget)
        settle("the colour controller") { controller.isShown }
        controller.findViewById<View>(R.id.tvDoneColor).performClick()
        settle("the controller to close") { !controller.isShown }
        assertEquals("#efc18d", widget.sticker.color)
    }

    /**
     * Keeps event times increasing across the double taps of one test.
     */
    private var now = SystemClock.uptimeMillis()

    private fun doubleTap(widget: StickerWidget) {
        // Both taps land on the centre of the widget's bounds and go to its frame.
        val box = widget.bounds()
        repeat(2) {
            // With now = N: the first down at N+21 and up at N+41, then now jumps to N+101; the
            // second down at N+122 and up at N+142. The taps are 81 ms apart.
            val down = ++now
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
                now += 20
                MotionEvent.obtain(down, now, action, box.centerX(), box.centerY(), 0).also { widget.frame.dispatchTouchEvent(it) }.recycle()
            }
            now += 60
        }
        // Half a second of posted main-thread work runs, so the double tap's effect is visible to
        // the caller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}
