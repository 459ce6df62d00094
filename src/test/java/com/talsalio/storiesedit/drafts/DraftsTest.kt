/*
 * Checks drafts end to end on the Room store the app wires: saving from the editor, the pick-draft
 * dialog, leaving the editor, and the Home Drafts tab. Repository calls are asynchronous with
 * callbacks, so seed and stored block on latches for up to ten seconds. Editors are opened through
 * deep links from Home, and their controllers are kept so a test can destroy or recreate them.
 * change edits the first page's template directly and gives the colour that later assertions look
 * for in storage.
 */
package com.talsalio.storiesedit.drafts

import android.app.Dialog
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.drafts.view.dialogs.CreateDraftDialog
import com.talsalio.storiesedit.drafts.view.dialogs.DeleteDraftDialog
import com.talsalio.storiesedit.drafts.view.dialogs.EditDraftDialog
import com.talsalio.storiesedit.editor.view.SaveTemplateDialog
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.model.Template
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Saving to drafts from the editor, leaving the editor, and the Home Drafts tab, on the Room store the app wires. */
@RunWith(RobolectricTestRunner::class)
class DraftsTest : AppTest() {

    /**
     * A getter, so each use looks the drafts component up again.
     */
    private val repository get() = component<DraftsComponent>("drafts").repository

    /**
     * Returns the same draft object it stored, so callers can use its id afterwards.
     */
    private fun seed(draft: Draft): Draft {
        val done = CountDownLatch(1)
        repository.addDraft(draft) { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return draft
    }

    /**
     * The callback's result is untyped and is cast to a draft list. The latch makes the callback's
     * write visible before the list is returned.
     */
    private fun stored(): List<Draft> {
        var drafts: List<Draft> = emptyList()
        val done = CountDownLatch(1)
        @Suppress("UNCHECKED_CAST")
        repository.getAllDrafts { drafts = it.result as List<Draft>; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return drafts
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Navigating the deep link makes Home start the editor, which is built from that intent. The
     * controller is kept for close and recreate. The method settles until the first page reports
     * its frame ready, since pages attach through delayed posts.
     */
    private fun openEditor(home: HomeActivity, link: String): StoriesEditorActivity {
        home.navController!!.navigate(Uri.parse(link))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        editors.add(editor)
        settle("the editor's page") { pages(editor.get()).firstOrNull()?.isFrameReady == true }
        return editor.get()
    }

    /** waitFor, with the main looper's clock moving on, so the app's delayed posts run. */
    private val editors = mutableListOf<ActivityController<StoriesEditorActivity>>()

    /** Takes a closed editor off the screen, as leaving it does, so it stops taking the shared view model's effects. */
    private fun close(editor: StoriesEditorActivity) = editors.single { it.get() === editor }.pause().stop().destroy()

    /**
     * The editor's pages are the FragmentEditorPage fragments currently attached to it.
     */
    private fun pages(editor: StoriesEditorActivity) =
        editor.supportFragmentManager.fragments.filterIsInstance<FragmentEditorPage>()

    /**
     * Changes the first page's background directly, without going through the UI. The colour
     * #123456 is what the storage checks later look for.
     */
    private fun change(editor: StoriesEditorActivity) {
        pages(editor).first().frameView.template.background!!.color = "#123456"
    }

    /**
     * Waits until the latest dialog is of type T and showing, then returns it cast. An earlier
     * dialog of another type does not count.
     */
    private inline fun <reified T : Dialog> dialog(): T {
        waitFor("a " + T::class.java.simpleName) { (ShadowDialog.getLatestDialog() as? T)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * Only rows whose view holders are bound are returned, so rows that are off screen or not yet
     * laid out are left out.
     */
    private fun rows(home: HomeActivity): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.rvDrafts)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.textDraftName).text.toString()

    /**
     * Tab index 1 is Drafts, the middle one of Featured, Drafts and Favorites.
     */
    private fun openDraftsTab(): HomeActivity {
        val home = home()
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        return home
    }

    @Test
    fun saveFromTheEditorCreatesANamedDraftThenUpdatesItInPlace() {
        val home = home()
        val editor = openEditor(home, "storiesedit.com://editor?templateId=tpl-new")

        shadowOf(editor).clickMenuItem(R.id.action_save)
        val create = dialog<CreateDraftDialog>()
        val name = create.findViewById<EditText>(R.id.edtDraftName)!!
        val save = create.findViewById<View>(R.id.btnSave)!!
        // A blank name hides the Save button rather than letting the save fail.
        name.setText("   ")
        assertFalse("a blank name can't be saved", save.isShown)
        name.setText("Sale week")
        save.performClick()
        waitFor("the saved toast") { ShadowToast.getTextOfLatestToast() == "Saved to draft" }
        // After the first save, the editor shows the draft's name, meaning it is now editing that
        // draft.
        waitFor("the editor to edit the draft") { editor.findViewById<TextView>(R.id.tvDraftName).text.toString() == "Sale week" }
        val draft = stored().single()
        assertEquals(1, draft.templates.size)

        // A second save of the same editor updates the stored draft under the same id instead of
        // adding a new one.
        change(editor)
        shadowOf(editor).clickMenuItem(R.id.action_save)
        waitFor("the update toast") { ShadowToast.getTextOfLatestToast() == "Changes saved" }
        val updated = stored().single()
        assertEquals(draft.id, updated.id)
        assertEquals("#123456", updated.templates.single().background!!.color)
    }

    @Test
    fun pickDraftDialogDisablesAFullDraftAndAddsThePagesToThePickedOne() {
        // A draft seeded with ten pages is expected to be listed as full and disabled. The other
        // draft has room for the editor's page.
        seed(Draft(name = "Full", templates = List(10) { Template() }))
        val roomy = seed(Draft(name = "Roomy", templates = listOf(Template())))
        val editor = openEditor(home(), "storiesedit.com://editor?templateId=tpl-new")

        shadowOf(editor).clickMenuItem(R.id.action_save)
        // A lambda, so each call looks the fragment up again and sees its current view.
        val pick = { editor.supportFragmentManager.findFragmentByTag("pick_draft_dialog")?.view }
        waitFor("the pick-draft dialog") { pick()?.findViewById<RecyclerView>(R.id.rvDrafts)?.childCount == 2 }
        val list = pick()!!.findViewById<RecyclerView>(R.id.rvDrafts)
        // Child order is not assumed; the rows are told apart by name.
        val rows = (0 until 2).map { list.getChildAt(it) }
        val full = rows.single { name(it) == "Full" }
        assertFalse(full.isEnabled)
        assertEquals("This draft is full", full.findViewById<TextView>(R.id.textDraftOperationInfo).text.toString())
        rows.single { name(it) == "Roomy" }.performClick()
        pick()!!.findViewById<View>(R.id.btnSave).performClick()
        waitFor("the saved toast") { ShadowToast.getTextOfLatestToast() == "Saved to draft" }
        // The picked draft grows from one page to two, which shows the editor's page was appended.
        waitFor("the pages in the picked draft") { stored().single { it.id == roomy.id }.templates.size == 2 }
    }

    @Test
    fun pagesAddedToOneDraftAtOnceAreAllKept() {
        // Eight additions to one draft run concurrently. All eight pages must survive, so one add
        // must not overwrite another.
        val draft = seed(Draft(name = "Roomy"))
        val done = CountDownLatch(8)
        repeat(8) { repository.addTemplateTo(Template(), draft.id) { done.countDown() } }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(8, stored().single().templates.size)
    }

    @Test
    fun pickDraftDialogComesBackWhenTheEditorIsRecreated() {
        seed(Draft(name = "Roomy", templates = listOf(Template())))
        val editor = openEditor(home(), "storiesedit.com://editor?templateId=tpl-new")
        shadowOf(editor).clickMenuItem(R.id.action_save)
        // The dialog is looked up by tag on whichever activity is passed in, so the same check
        // works on the recreated editor.
        val rows = { e: StoriesEditorActivity -> e.supportFragmentManager.findFragmentByTag("pick_draft_dialog")?.view?.findViewById<RecyclerView>(R.id.rvDrafts)?.childCount }
        waitFor("the pick-draft dialog") { rows(editor) == 1 }
        // recreate goes through a configuration-style restart. The dialog must come back on the
        // new activity with its one row.
        val recreated = editors.single { it.get() === editor }.recreate().get()
        waitFor("the pick-draft dialog again") { rows(recreated) == 1 }
    }

    @Test
    fun leavingTheEditorAsksOnlyWhenSomethingChangedAndWritesTheDraftThumbnail() {
        val home = home()
        val unchanged = openEditor(home, "storiesedit.com://editor?templateId=tpl-new")
        // An editor with no changes closes on back without asking anything.
        unchanged.onBackPressed()
        settle("the unchanged editor to close") { unchanged.isFinishing }
        // Destroyed so it stops reacting to the view model the editors share while the next editor
        // runs.
        close(unchanged)

        val template = openEditor(home, "storiesedit.com://editor?templateId=tpl-open")
        change(template)
        template.onBackPressed()
        // A changed template editor shows the save-template dialog and stays open.
        dialog<SaveTemplateDialog>()
        assertFalse(template.isFinishing)
        close(template)

        val draft = seed(Draft(name = "Trip", templates = listOf(Template())))
        val editor = openEditor(home, "storiesedit.com://editor/drafts?draftId=${draft.id}")
        change(editor)
        editor.onBackPressed()
        // A changed draft editor instead asks with a dialog whose negative button is Discard. The
        // positive button saves the change and closes the editor.
        val ask = dialog<AlertDialog>()
        assertEquals("Discard", ask.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle("the draft editor to close") { editor.isFinishing }
        assertEquals("#123456", stored().single().templates.single().background!!.color)
        // Leaving writes a non-empty thumbnail named after the draft id under the drafts folder.
        waitFor("the draft thumbnail") { File(editor.filesDir, "drafts/${draft.id}.png").length() > 0 }
    }

    @Test
    fun draftsTabListsNewestFirstAndTapOpensTheDraftInTheEditor() {
        // updatedAt is 1000 ms for the older draft and 2000 ms for the newer one, so the newer
        // draft must be listed first.
        seed(Draft(name = "Older", templates = listOf(Template()), updatedAt = Date(1_000)))
        val newer = seed(Draft(name = "Newer", templates = listOf(Template(), Template()), updatedAt = Date(2_000)))
        val home = openDraftsTab()
        waitFor("two rows") { rows(home).size == 2 }
        assertEquals(listOf("Newer", "Older"), rows(home).map { name(it) })

        rows(home)[0].performClick()
        val next = shadowOf(home).nextStartedActivity
        // The tap starts the editor with the draft's id as an extra.
        assertEquals(newer.id, next.getStringExtra("draftId"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, next).setup().get()
        // Both of the newer draft's pages load, and the draft's name is shown in the editor.
        waitFor("the draft's pages") { pages(editor).size == 2 }
        assertEquals("Newer", editor.findViewById<TextView>(R.id.tvDraftName).text.toString())
    }

    @Test
    fun longPressRenamesAndDeletesWithOneToastThenShowsTheEmptyState() {
        val draft = seed(Draft(name = "Trip", templates = listOf(Template())))
        // A one-byte thumbnail in the drafts folder, so the test can check that deleting the draft
        // also removes the file.
        val thumb = File(getDraftsRoot(RuntimeEnvironment.getApplication()).apply { mkdirs() }, "${draft.id}.png")
        thumb.writeBytes(byteArrayOf(1))
        val home = openDraftsTab()
        waitFor("the row") { rows(home).size == 1 }
        val row = rows(home).single()
        // The edit and delete icons stay hidden until a long press.
        assertFalse(row.findViewById<View>(R.id.imgEditDraft).isShown)
        row.performLongClick()
        waitFor("edit and delete") { row.findViewById<View>(R.id.imgEditDraft).isShown && row.findViewById<View>(R.id.imgDeleteDraft).isShown }

        row.findViewById<View>(R.id.imgEditDraft).performClick()
        val edit = dialog<EditDraftDialog>()
        edit.findViewById<EditText>(R.id.edtDraftName)!!.setText("Road trip")
        edit.findViewById<View>(R.id.btnSave)!!.performClick()
        waitFor("the renamed row") { rows(home).map { name(it) } == listOf("Road trip") }
        assertEquals("Road trip", stored().single().name)

        // The toast count is taken here, so exactly one toast (Deleted) must appear for the whole
        // delete flow.
        val toasts = ShadowToast.shownToastCount()
        rows(home).single().performLongClick()
        waitFor("delete") { rows(home).single().findViewById<View>(R.id.imgDeleteDraft).isShown }
        rows(home).single().findViewById<View>(R.id.imgDeleteDraft).performClick()
        dialog<DeleteDraftDialog>().findViewById<View>(R.id.btnDelete)!!.performClick()
        // With no drafts left, the empty-state title is shown and no rows remain.
        waitFor("the empty state") { home.findViewById<View>(R.id.txtNoDraftsTitle).isShown && rows(home).isEmpty() }
        waitFor("the deleted toast") { ShadowToast.getTextOfLatestToast() == "Deleted" }
        assertTrue(stored().isEmpty())
        // Deleting the draft also deletes its thumbnail file.
        assertFalse(thumb.exists())
        assertEquals(1, ShadowToast.shownToastCount() - toasts)
    }
}
