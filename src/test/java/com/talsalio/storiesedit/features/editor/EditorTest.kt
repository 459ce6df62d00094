/*
 * Opens `StoriesEditorActivity` from Home deep links and checks what each source yields: a
 * template, a premium template, a missing template or draft, a saved draft, or unsaved work left
 * when the editor stopped. Pages are compared by their first text and widget class names. Drafts
 * are stored through the drafts component's repository before the editor opens them. The restore
 * cases pass a saved-state `Bundle` into the Robolectric controller, or recreate the activity.
 */
package com.talsalio.storiesedit.features.editor

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.view.ProUpgradeModalActivity
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.model.Template
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Opening the editor: on a template, a premium template, a draft, and unsaved work on the next start. */
@RunWith(RobolectricTestRunner::class)
class EditorTest : EditorAppTest() {

    @Test
    fun opensTemplateWithEveryElementDrawn() {
        val editor = openTemplate("tpl-sale")
        val frame = drawnPage(editor)
        // The frame has 10 children once every element is drawn.
        settle("all elements") { kinds(frame).size == 10 }
        // `drop(1)` skips the frame's first child and compares the other 9 by class name.
        assertEquals(
            listOf("BackgroundWidget", "MediaWidget", "MediaWidget", "ShapeWidget", "ShapeWidget", "ImageWidget",
                "TextWidget", "TextWidget", "StickerWidget"),
            kinds(frame).drop(1)
        )
        // `texts` collects text from every nested `TextView`.
        assertTrue(texts(frame).containsAll(listOf("BIG SALE", "this weekend only")))
        assertEquals("PAGE 1", editor.findViewById<TextView>(R.id.tvPage).text.toString())
    }

    @Test
    fun premiumTemplateWhileUnpaidShowsToastAndUpgradeScreen() {
        val editor = openTemplate("tpl-drop")
        settle("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Template requires premium subscription", ShadowToast.getTextOfLatestToast())
        val upgrade = shadowOf(editor).nextStartedActivity
        assertEquals(ProUpgradeModalActivity::class.java.name, upgrade.component?.className)
        assertEquals("template", upgrade.getStringExtra("source"))
        // The premium template opens no page.
        assertEquals(0, pages(editor).size)
    }

    @Test
    fun unknownTemplateOrDraftShowsTheLoadError() {
        listOf("storiesedit.com://editor?templateId=tpl-none", "storiesedit.com://editor/drafts?draftId=none").forEach { link ->
            val editor = openFromHome(link).get()
            // Each link's own dialog must be showing. The previous dialog is dismissed at the end
            // of each pass, so it cannot satisfy this wait.
            settle("the error for $link") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
            // The message is passed as the failure text, so a mismatch reports it.
            assertTrue(message, message.startsWith("Failed to load template"))
            assertEquals(0, pages(editor).size)
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun opensDraftWithAllItsPagesAndName() {
        val draft = Draft(name = "Spring", templates = listOf(loadTemplate("tpl-new"), loadTemplate("tpl-quote")))
        var saved = false
        // `saved` becomes true only when the add callback reports no error.
        component<DraftsComponent>("drafts").repository.addDraft(draft) { saved = it.error == null }
        waitFor("the draft") { saved }

        val editor = openFromHome("storiesedit.com://editor/drafts?draftId=${draft.id}").get()
        // Waits for the second page, index 1, so both pages are drawn.
        drawnPage(editor, 1)
        // One page per template, in the draft's order.
        assertEquals(listOf("New in", "Begin anywhere."), pages(editor).map { firstText(it) })
        assertEquals("Spring", editor.findViewById<TextView>(R.id.tvDraftName).text.toString())
        assertEquals("PAGE 1", editor.findViewById<TextView>(R.id.tvPage).text.toString())
    }

    @Test
    fun unsavedWorkIsOfferedOnTheNextStartAndAfterARestore() {
        val first = openFromHome("storiesedit.com://editor?templateId=tpl-new")
        drawnPage(first.get())
        // The editor goes to the background and its process is lost.
        first.pause().saveInstanceState(Bundle()).stop()

        val home = openHome()
        // On the next start, Home reopens the editor for the unsaved template.
        val resumed = shadowOf(home).nextStartedActivity
        assertEquals(StoriesEditorActivity::class.java.name, resumed.component?.className)
        assertEquals("tpl-new", resumed.getStringExtra("templateId"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, resumed).setup()
        assertEquals(listOf("New in"), pages(editor.get()).map { firstText(it) })

        // A configuration change restores the same single page.
        val restored = editor.recreate().get()
        drawnPage(restored)
        assertEquals(listOf("New in"), pages(restored).map { firstText(it) })
        assertEquals("PAGE 1", restored.findViewById<TextView>(R.id.tvPage).text.toString())
    }

    @Test
    fun restoreWithNoPagesClosesTheEditor() {
        // A saved state whose page array is empty.
        val state = Bundle().apply { putSerializable(StoriesEditorActivity.KEY_SAVE_BUNDLE, emptyArray<Template>()) }
        val intent = Intent(openHome(), StoriesEditorActivity::class.java)
        // With no pages to restore, the editor finishes during setup.
        assertTrue(Robolectric.buildActivity(StoriesEditorActivity::class.java, intent).setup(state).get().isFinishing)
    }
}
