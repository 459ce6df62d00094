package com.talsalio.storiesedit.features.editor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.view.ProUpgradeModalActivity
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.widgetmodels.text.TextWidget
import com.talsalio.storiesedit.widgets.FrameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Opening the editor: on a template, a premium template, a draft, and unsaved work on the next start. */
@RunWith(RobolectricTestRunner::class)
class EditorTest : AppTest() {

    private fun openHome(intent: Intent? = null) = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

    /** Follows a deep link from Home as the app's navigation actions do, and opens the editor it starts. */
    private fun openFromHome(link: String): ActivityController<StoriesEditorActivity> {
        val home = openHome()
        home.navController!!.navigate(Uri.parse(link))
        return Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    /** Like waitFor, but lets the main looper's clock run, as the editor's delayed posts need. */
    private fun settle(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    private fun pages(editor: StoriesEditorActivity) = editor.getAllPages()

    private fun kinds(frame: ViewGroup) = (0 until frame.childCount).map { frame.getChildAt(it).javaClass.simpleName }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun drawnPage(editor: StoriesEditorActivity, index: Int = 0): FrameView {
        settle("page ${index + 1}") { pages(editor).size > index && kinds(pages(editor)[index].frameView).size > 2 }
        return pages(editor)[index].frameView
    }

    private fun firstText(page: FragmentEditorPage) = page.template!!.text!!.first().text

    private fun loadTemplate(id: String): Template {
        var template: Template? = null
        component<EditorComponent>("editor").network.templates.loadTemplate(id) {
            template = (it as NetworkResult.Success).body.result()
        }
        waitFor("template $id") { template != null }
        return template!!
    }

    @Test
    fun opensTemplateWithEveryElementDrawn() {
        val editor = openFromHome("storiesedit.com://editor?templateId=tpl-sale").get()
        val frame = drawnPage(editor)
        settle("all elements") { kinds(frame).size == 10 }
        assertEquals(
            listOf("BackgroundWidget", "MediaWidget", "MediaWidget", "ShapeWidget", "ShapeWidget", "ImageWidget",
                "TextWidget", "TextWidget", "StickerWidget"),
            kinds(frame).drop(1)
        )
        assertTrue(texts(frame).containsAll(listOf("BIG SALE", "this weekend only")))
        assertEquals("PAGE 1", editor.findViewById<TextView>(R.id.tvPage).text.toString())
    }

    @Test
    fun premiumTemplateWhileUnpaidShowsToastAndUpgradeScreen() {
        val editor = openFromHome("storiesedit.com://editor?templateId=tpl-drop").get()
        settle("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Template requires premium subscription", ShadowToast.getTextOfLatestToast())
        val upgrade = shadowOf(editor).nextStartedActivity
        assertEquals(ProUpgradeModalActivity::class.java.name, upgrade.component?.className)
        assertEquals("template", upgrade.getStringExtra("source"))
        assertEquals(0, pages(editor).size)
    }

    @Test
    fun opensDraftWithAllItsPagesAndName() {
        val draft = Draft(name = "Spring", templates = listOf(loadTemplate("tpl-new"), loadTemplate("tpl-quote")))
        var saved = false
        component<DraftsComponent>("drafts").repository.addDraft(draft) { saved = it.error == null }
        waitFor("the draft") { saved }

        val editor = openFromHome("storiesedit.com://editor/drafts?draftId=${draft.id}").get()
        drawnPage(editor, 1)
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
}
