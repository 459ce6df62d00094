/*
 * Robolectric tests of the editor's Resize tool on template tpl-sale. The screen is 360 dp at
 * xxhdpi, 3 px per dp, so 1080 px wide. Helpers find CanvasResizeFragment among nested fragments,
 * wait until its list has a preview file for each of the four sizes, and press its Resize button.
 * Unpaid, Resize sends the user to ProUpgradeModalActivity. After a test purchase, the sizes the
 * sheet still holds become pages of a new draft. Test purchases are cleared after each test so
 * that none carries into the next.
 */
package com.talsalio.storiesedit.editor.resize

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.google.android.material.textfield.TextInputEditText
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.view.ProUpgradeModalActivity
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.editor.resize.view.CanvasResizeFragment
import com.talsalio.storiesedit.editor.resize.view.CanvasVH
import com.talsalio.storiesedit.features.editor.EditorAppTest
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Toolbox Resize on the editor's 9:16 page, as a user who granted storage permission reaches it. The screen is a
 * 1080 px wide phone's: the square canvas is sized in whole multiples of 1080 px (TemplateManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
class CanvasResizeTest : EditorAppTest() {

    /**
     * Granted before each test so the editor reaches the tool without a permission request.
     */
    @Before
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Removes every test purchase added with addTestPurchase.
     */
    @After
    fun forgetPurchases() = BillingClient.clearTestPurchases()

    /**
     * Walks the fragment tree depth-first, each fragment before its own children, so a sheet
     * hosted as a child fragment is still found.
     */
    private fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Null when no resize fragment exists or it has no view yet.
     */
    private fun sheet(editor: StoriesEditorActivity) = all(editor.supportFragmentManager).filterIsInstance<CanvasResizeFragment>().firstOrNull()?.view

    private fun openSheet(editor: StoriesEditorActivity): RecyclerView {
        drawnPage(editor)
        useTool(editor, R.id.txtResizeCanvas)
        settle("the resize sheet") { sheet(editor) != null }
        val list = sheet(editor)!!.findViewById<RecyclerView>(R.id.resizeCanvasRecyclerView)
        // All four rows must be bound as CanvasVH and each entity's previewThumb file must exist
        // on disk, so every size has its preview.
        settle("a preview per size") { (0 until 4).all { (list.findViewHolderForAdapterPosition(it) as? CanvasVH)?.entity?.previewThumb?.let { File(it).exists() } == true } }
        return list
    }

    private fun resize(editor: StoriesEditorActivity) {
        sheet(editor)!!.findViewById<View>(R.id.btnResize).performClick()
        // Gives the click's work 200 ms before the caller checks.
        pause(200)
    }

    private fun upgradeScreen(editor: StoriesEditorActivity): android.content.Intent {
        settle("the upgrade screen") { shadowOf(editor).peekNextStartedActivity() != null }
        // Takes the started intent, so a later check does not see it again.
        return shadowOf(editor).nextStartedActivity.also {
            assertEquals(ProUpgradeModalActivity::class.java.name, it.component?.className)
            // Both extras are compared at once as a pair: "key" must be "type" and "source" must
            // be "resize_canvas".
            assertEquals("type" to "resize_canvas", it.getStringExtra("key") to it.getStringExtra("source"))
        }
    }

    @Test
    fun resizeWhileUnpaidOpensTheUpgradeScreen() {
        val editor = openTemplate("tpl-sale")
        val list = openSheet(editor)
        assertEquals(listOf("9:16", "1:1", "4:5", "2:3"),
            (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.txtCanvasRatio).text.toString() })
        // Row 1 is 1:1. The button's label shows how many sizes are picked, here "(1)".
        tapItem(list, 1)
        assertEquals(getString(R.string.str_resize) + " (1)", sheet(editor)!!.findViewById<TextView>(R.id.btnResize).text.toString())
        resize(editor)
        upgradeScreen(editor)
        // Unpaid, no page is added: the editor still has one.
        assertEquals(1, pages(editor).size)
    }

    @Test
    fun withAGrantedPurchaseEachPickedSizeBecomesAPageOfANewDraftWhoseOtherSizesCannotBeResized() {
        val editor = openTemplate("tpl-sale")
        val list = openSheet(editor)
        // Picks 1:1 and 4:5.
        tapItem(list, 1)
        tapItem(list, 2)
        resize(editor)
        // The modal is built from the recorded intent, since it is only started, not run.
        val modal = Robolectric.buildActivity(ProUpgradeModalActivity::class.java, upgradeScreen(editor)).setup().get()
        // The plan purchase is added before the plans load. The subscribe label changing to the
        // trial text shows they have loaded.
        BillingClient.addTestPurchase("com.talsalio.storiesedit.plan.1y")
        settle("the plans") { modal.findViewById<TextView>(R.id.subscribe).text.toString() == modal.getString(R.string.start_trial_and_subscribe) }
        modal.findViewById<View>(R.id.subscribe).performClick()
        settle("the purchase") { modal.isFinishing }

        // The sheet kept the picked sizes: Resize now makes the copies and asks for a draft.
        resize(editor)
        // The create dialog is known by its name field.
        settle("the new draft dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.edtDraftName) != null }
        val create = ShadowDialog.getLatestDialog()
        create.findViewById<TextInputEditText>(R.id.edtDraftName).setText("Resized")
        create.findViewById<View>(R.id.btnSave).performClick()
        var drafts: List<Draft>? = null
        settle("the draft") {
            // The repository answers through a callback. The condition reads drafts, which is set
            // only once that callback has run, so it re-asks until one draft named "Resized" comes
            // back.
            component<DraftsComponent>("drafts").repository.getAllDrafts { @Suppress("UNCHECKED_CAST") run { drafts = it.result as? List<Draft> } }
            drafts?.singleOrNull()?.name == "Resized"
        }
        // The draft's pages are the original 9:16 followed by the two picked sizes in the order
        // they were picked.
        assertEquals(listOf("9:16", "1:1", "4:5"), drafts!!.single().templates.map { it.ratio })

        // The editor now shows the draft; on its 1:1 page Resize shows the limit dialog instead of the sheet.
        settle("the draft's pages") { pages(editor).size == 3 }
        // Page 1 of the draft is the 1:1 copy.
        editor.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        pause()
        useTool(editor, R.id.txtResizeCanvas)
        settle("the limit dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(getString(R.string.max_template_resize_limit_message),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The resize sheet is not opened at all.
        assertNull(sheet(editor))
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
