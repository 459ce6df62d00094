/*
 * Exercises the editor's page list through its buttons, dialogs and pager. `duplicate` waits for
 * each new page to be drawn before returning. The title text and `ViewPager.currentItem` show
 * which page is current. Dialogs are read as the latest `AlertDialog` from Robolectric's shadow.
 * Two further flows are covered: adding a page by round-tripping through Home in add mode, and
 * `StoriesPreviewActivity`, started from the editor's intent with the current index.
 */
package com.talsalio.storiesedit.features.editor

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.editor.preview.StoriesPreviewActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.utility.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The pages of a story: adding from Home, duplicating up to the limit, deleting, swiping, and the preview. */
@RunWith(RobolectricTestRunner::class)
class EditorPagesTest : EditorAppTest() {

    /**
     * Shows "PAGE n" with n counted from 1, or the `no_template` string when no page is left.
     */
    private fun pageTitle(editor: StoriesEditorActivity) = editor.findViewById<TextView>(R.id.tvPage).text.toString()

    private fun duplicate(editor: StoriesEditorActivity) {
        val count = pages(editor).size
        editor.findViewById<View>(R.id.duplicate).performClick()
        settle("page ${count + 1}") { pages(editor).size == count + 1 }
        // The new page sits at index `count`. For example, with 1 page before, this waits for
        // index 1 to be drawn.
        drawnPage(editor, count)
    }

    /**
     * Throws if the latest dialog is not an `AlertDialog`. A dismissed dialog can still be the
     * latest one.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * `android.R.id.message` is the `TextView` an `AlertDialog` uses for its message; the `!!`
     * fails when the dialog has none.
     */
    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** A finger dragged across [pager] by [dx]. */
    private fun swipe(pager: ViewPager, dx: Float) {
        // Starts half of `dx` left of centre so the drag is centred. For example, with width 1000
        // and `dx` 600 it runs from x 200 to 800. A positive `dx` drags right, toward the previous
        // page.
        val (x, y) = pager.width / 2f - dx / 2 to pager.height / 2f
        // Ten moves, each a further tenth of `dx` at the same y, between the down and the up
        // events.
        gesture(pager, Triple(MotionEvent.ACTION_DOWN, x, y), *(1..10).map { Triple(MotionEvent.ACTION_MOVE, x + dx * it / 10, y) }.toTypedArray(),
            Triple(MotionEvent.ACTION_UP, x + dx, y))
        pause()
    }

    @Test
    fun pageIsAddedFromHomeInAddMode() {
        // The controller is kept so the same editor instance can later be paused, stopped and
        // handed a new intent.
        val controller = openFromHome("storiesedit.com://editor?templateId=tpl-new")
        val editor = controller.get()
        drawnPage(editor)
        editor.findViewById<View>(R.id.add_template).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(HomeActivity::class.java.name, request.intent.component?.className)
        // The add button starts Home for a result with request code 345, instead of adding a page
        // itself.
        assertEquals(345, request.requestCode)
        // Simulates Home covering the editor: pause, save state, stop.
        controller.pause().saveInstanceState(Bundle()).stop()

        // Home gets the editor's request intent, which puts it in add mode.
        val home = openHome(request.intent)
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        settle("the featured templates") { (list.adapter?.itemCount ?: 0) > 0 }
        tapItem(list, 0)
        val pick = shadowOf(home).nextStartedActivity
        assertEquals(StoriesEditorActivity::class.java.name, pick.component?.className)

        // `newIntent` delivers the pick to the existing editor, which then restarts and resumes.
        controller.newIntent(pick).restart().resume()
        drawnPage(editor, 1)
        // The first page keeps "New in". The second has the first text of the picked template,
        // loaded by its id.
        assertEquals(listOf("New in", loadTemplate(pick.getStringExtra("templateId")!!).text!!.first().text), pages(editor).map { firstText(it) })
        // The added page becomes the current one.
        assertEquals("PAGE 2", pageTitle(editor))
    }

    @Test
    fun duplicatesCopyTheirMediaAndStopAtTenPages() {
        val editor = openTemplate("tpl-flash")
        val frame = drawnPage(editor)
        // A photo the user put into the template's slot.
        val photo = File(editor.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Sets the first media slot's `imageData` path on the drawn page's template.
        frame.template.media!!.first().imageData = photo.path

        // 1 page plus 9 duplicates makes 10, the limit.
        repeat(9) { duplicate(editor) }
        assertEquals(10, pages(editor).size)
        // Paths other than the original are the copies made by duplicating.
        val copies = pages(editor).map { it.template!!.media!!.first().imageData }.filter { it != photo.path }
        // Each copy holds the same three bytes as the photo, so duplicating copies the file rather
        // than sharing its path.
        assertTrue(copies.isNotEmpty() && copies.all { File(it!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)) })
        // Copies are written under the app's image cache directory.
        assertTrue(copies.all { it!!.startsWith(FileUtils.STORIESEDIT_IMAGE_CACHE_DIRECTORY) })

        // An eleventh page, added or duplicated, is refused with the limit dialog.
        editor.findViewById<View>(R.id.add_template).performClick()
        assertEquals(editor.getString(R.string.max_limit_template_message), message(latestAlert()))
        // At the limit, no Home activity is started for adding.
        assertNull(shadowOf(editor).nextStartedActivity)
        latestAlert().dismiss()
        editor.findViewById<View>(R.id.duplicate).performClick()
        pause()
        assertEquals(editor.getString(R.string.max_limit_template_message), message(latestAlert()))
        // The refused duplicate leaves the count at 10.
        assertEquals(10, pages(editor).size)
    }

    @Test
    fun pagesAreDeletedAfterConfirmingAndTheLastLeavesNoPages() {
        val editor = openTemplate("tpl-new")
        drawnPage(editor)
        duplicate(editor)
        // After a duplicate, the new page is the current one.
        assertEquals("PAGE 2", pageTitle(editor))

        editor.findViewById<View>(R.id.ivDelete).performClick()
        assertEquals(editor.getString(R.string.msg_on_delete_editor_page), message(latestAlert()))
        // The negative button cancels, and both pages remain.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        pause()
        assertEquals(2, pages(editor).size)

        editor.findViewById<View>(R.id.ivDelete).performClick()
        // Confirming deletes the current page, page 2, so page 1 becomes current.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle("one page") { pages(editor).size == 1 }
        assertEquals("PAGE 1", pageTitle(editor))

        editor.findViewById<View>(R.id.ivDelete).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the last page leaves the list empty and the title set to `no_template`.
        settle("no pages") { pages(editor).isEmpty() && pageTitle(editor) == editor.getString(R.string.no_template) }
        assertFalse(editor.findViewById<View>(R.id.ivDelete).isShown)
        assertFalse(editor.findViewById<View>(R.id.ivPreview).isShown)
        // `isOrWillBeShown` also covers a button that is still animating in or out.
        assertFalse(editor.findViewById<FloatingActionButton>(R.id.open_toolbox).isOrWillBeShown)
    }

    @Test
    fun swipingChangesThePageUnlessAToolIsOpen() {
        val editor = openTemplate("tpl-new")
        drawnPage(editor)
        duplicate(editor)
        val pager = editor.findViewById<ViewPager>(R.id.viewpager)
        // The duplicate made page index 1 current.
        assertEquals(1, pager.currentItem)

        // A rightward drag of 60% of the width goes back to page 0.
        swipe(pager, pager.width * 0.6f)
        assertEquals(0, pager.currentItem)
        assertEquals("PAGE 1", pageTitle(editor))

        useTool(editor, R.id.image_color)
        // With the image colour tool open, the leftward drag leaves the pager on page 0.
        swipe(pager, -pager.width * 0.6f)
        assertEquals(0, pager.currentItem)
        assertEquals("PAGE 1", pageTitle(editor))
    }

    @Test
    fun previewShowsThePagesFromTheCurrentOne() {
        val editor = openTemplate("tpl-new")
        drawnPage(editor)
        duplicate(editor)
        editor.findViewById<View>(R.id.ivPreview).performClick()
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(StoriesPreviewActivity::class.java.name, next.component?.className)
        // `showAt` carries the current page's 0-based index, here 1 for page 2.
        assertEquals(1, next.getIntExtra("showAt", -1))

        val controller = Robolectric.buildActivity(StoriesPreviewActivity::class.java, next).setup()
        val preview = controller.get()
        val pager = preview.findViewById<ViewPager>(R.id.viewpager)
        // The preview pager holds both pages and opens on the one passed in `showAt`.
        settle("the preview pages") { pager.adapter?.count == 2 && pager.currentItem == 1 }
        val page = preview.supportFragmentManager.fragments.filterIsInstance<FragmentEditorPage>()
        assertEquals(2, page.size)
        // Every preview page shows its `viewDisable` overlay.
        assertTrue(page.all { it.requireView().findViewById<View>(R.id.viewDisable).visibility == View.VISIBLE })

        // Back from another app, it shows the same two pages.
        controller.pause().stop().restart().resume()
        // Leaves time for the preview's delayed posts after resuming.
        pause(2500)
        // Still two pages after the stop and restart.
        assertEquals(2, pager.adapter?.count)
    }

    @Test
    fun previewOfSeveralVideoPagesKeepsTheCurrentOneAndSaysWhy() {
        val editor = openTemplate("tpl-sale")
        drawnPage(editor)
        // Two "tpl-sale" pages are in the editor when the preview starts.
        duplicate(editor)
        editor.findViewById<View>(R.id.ivPreview).performClick()
        val preview = Robolectric.buildActivity(StoriesPreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val pager = preview.findViewById<ViewPager>(R.id.viewpager)
        // The preview holds only one of the two pages.
        settle("the preview page") { pager.adapter?.count == 1 }
        pause(2500)

        swipe(pager, -pager.width * 0.6f)
        // Swiping toward a next page shows the limit dialog instead of a new page.
        settle("the reason") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(preview.getString(R.string.str_preview_limit_desc), message(latestAlert()))
        assertEquals(1, pager.adapter?.count)
    }
}
