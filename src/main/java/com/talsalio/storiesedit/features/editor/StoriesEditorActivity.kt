package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.billing.client.SEPurchase
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.view.dialogs.PickDraftDialogFragment
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.preferences.EditorPreferences
import com.talsalio.storiesedit.editor.view.Discard
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.editor.view.SaveTemplateDialog
import com.talsalio.storiesedit.editor.view.SaveToDraft
import com.talsalio.storiesedit.extensions.showDialogFragment
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.features.editor.share.repository.ShareRepositoryImpl
import com.talsalio.storiesedit.features.editor.share.usecases.GetInstagramShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetPhoneShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetTalsalioShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetSnapchatShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetTiktokShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.viewmodel.ShareViewModel
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.utility.cleanupMedia
import com.talsalio.storiesedit.utility.templates
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.view.adapter.AgnosticColorAdapter
import com.talsalio.storiesedit.view.adapter.HexPalatesAdapter
import com.talsalio.storiesedit.view.adapter.ShapesPalatesAdapter
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgetmodels.listeners.ExportFrameListener
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.SETabLayout
import com.talsalio.storiesedit.widgets.SEToggleButton
import com.talsalio.storiesedit.widgets.utils.ImageUtils
import java.io.File

class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    internal lateinit var navController: NavController
    private val TAG: String by lazy { StoriesEditorActivity::class.java.simpleName }
    internal lateinit var pagerAdapter: EditorFragmentStatePagerAdapter
    internal lateinit var progressDialog: ProgressDialog
    /**
     * The component is looked up on every access rather than held by the activity.
     */
    internal val editor: EditorComponent
        get() = component("editor") as EditorComponent
    private val billing: BillingComponent
        get() = component("billing") as BillingComponent
    private val prefs: EditorPreferences
        get() = editor.prefs
    override val viewModel: EditorViewModel
        get() = editor.viewModel

    private var initialHexString = StringBuilder("#")
    private lateinit var colorPalatesAdapter: AgnosticColorAdapter
    private var shapePalatesAdapter: ShapesPalatesAdapter? = null
    private var hexPalatesAdapter: HexPalatesAdapter? = null
    private var upgradeSource: String? = null

    /**
     * Track if template has been added to the draft at any point and wasn't explicitly discarded
     */
    private var templatesAddedToDraft = false

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    private fun getExportTemplateFile(
        context: Context,
        frame: FrameView,
        isVideo: Boolean,
        draftId: String? = null
    ): File {
        // Video exports are upscaled only when the frame is smaller than the export size in either
        // dimension. The scale uses the width ratio alone, e.g. exportWidth 1080 over a 540 px
        // wide frame gives 2.0.
        return if (isVideo &&
            (frame.width < frame.currentCanvasSize.exportWidth ||
                    frame.height < frame.currentCanvasSize.exportHeight)
        ) {
            ImageUtils.exportTemplate(
                context,
                frame,
                true,
                draftId,
                frame.currentCanvasSize.exportWidth.toFloat() / frame.width.toFloat()
            )
        } else {
            // Images, and frames already at least as large as the export size, are exported
            // without a scale argument.
            ImageUtils.exportTemplate(context, frame, isVideo, draftId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_export -> {
                promptExport()
                true
            }
            R.id.action_save -> {
                // Only the first page is rendered to a file here. SaveToDraft is sent right away
                // and does not wait for the export callback.
                val frameViewForExport = if (getAllPages().isNotEmpty()) getAllPages().first().frameView else null
                if (frameViewForExport != null) {
                    frameViewForExport.getViewForExport(true, this.lifecycleScope, object : ExportFrameListener {
                        override fun onExport(frame: FrameView) {
                            getExportTemplateFile(frame.context, frame, false, providedArguments.draftId)
                            frameViewForExport.onExport(false)
                        }
                    })
                }
                viewModel.process(SaveToDraft(providedArguments.draftId, templates(getAllPages())))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun promptForDraftStorage(existingDrafts: List<Draft>, templates: List<Template>, isResize: Boolean = false) {
        val pickDraftDialogFragment = PickDraftDialogFragment.newInstance(existingDrafts, templates)
        pickDraftDialogFragment.setOnSuccess {
            pickDraftDialogFragment.dismiss()
        }
        showDialogFragment(pickDraftDialogFragment, "pick_draft_dialog")
    }

    override fun onBackPressed() {
        // Back is swallowed while an editing controller is visible.
        if (isControllerOpen()) return
        val isDraftExist = providedArguments.draftId != null
        // With no pages this is true, so back always discards. Otherwise back is ignored until the
        // first page's frame is ready.
        val isFrameReady = if (getAllPages().isNotEmpty()) getAllPages().first().isFrameReady() else true
        if (isDraftExist && getAllPages().isEmpty()) {
            discard()
        } else {
            if (isFrameReady) {
                discard()
            }
        }
    }

    /**
     * Templates and stored unfinished state are cleared, and the subscription observer removed,
     * before every finish, including the discard path.
     */
    override fun finish() {
        clearTemplates()
        billing.client.activeSubscription.removeObserver(activeSubObserver)
        super.finish()
    }

    private fun discard() {
        viewModel.process(
            Discard(
                providedArguments.templateId,
                providedArguments.draftId,
                templates(getAllPages()),
                templatesAddedToDraft
            )
        )
    }

    private fun isControllerOpen(): Boolean {
        // The controller panel being VISIBLE is what marks an editing tool as open.
        val controller = findViewById<View>(R.id.controller)
        return controller.visibility == VISIBILITY_ON
    }

    private fun promptForTemplateStorage() {
        val dialog = SaveTemplateDialog.newInstance(this)
        dialog.setOnSaveRequested {
            viewModel.process(SaveToDraft(providedArguments.draftId, templates(getAllPages())))
        }
        dialog.setOnDiscardRequested {
            // Discarding clears the pages and their media and returns RESULT_CANCELED.
            clearTemplates()
            cleanupMedia(getAllPages())
            setResult(RESULT_CANCELED)
            finish()
        }
        dialog.show()
    }

    private var isDeleteStarted: Boolean = false

    private fun clearTemplates() {
        // Removing fragments can trigger lifecycle callbacks, so onPause checks this flag until
        // the removal returns.
        isDeleteStarted = true
        pagerAdapter.removeAllFragments()
        // Clearing these preferences drops any unfinished session, so it is not offered for
        // recovery later.
        prefs.apply {
            unfinishedTemplates = emptyList()
            unsavedTemplateId = null
            unsavedDraftId = null
        }
        isDeleteStarted = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {

            val metrics = DisplayMetrics()
            val disp = windowManager.defaultDisplay
            disp.getMetrics(metrics)

            val heightPixels = metrics.heightPixels
            val widthPixels = metrics.widthPixels
            Log.e("Screen Width", widthPixels.toString() + "")
            Log.e("Screen height", "$heightPixels")

            //For tablet screen size
            if (widthPixels >= 720) {
                //Tablet
            } else if (hasNavBar(resources)) {
                hideSystemUI()
            }
        }
    }

    private var isVideoExportRunning: Boolean = false

    companion object {
        const val EXTRA_TEMPLATE_ID = "templateId"
        const val EXTRA_TEMPLATE_SORT_NUMBER = "template_sort_number"
        const val EXTRA_COLLECTION_ID = "itemId"
        const val EXTRA_DRAFT_ID = "draftId"
        const val EXTRA_TEMPLATES = "templates"
        const val EXTRA_FILTER = "filter"
        private const val REQUEST_TEMPLATE_ADD = 345
        const val KEY_CURRENT_INDEX = "key_current_index"
        const val KEY_SAVE_BUNDLE = "key_save_bundle"
        const val KEY_DRAFT_NAME = "key_draft_name"
        const val VISIBILITY_ON = View.VISIBLE
        const val VISIBILITY_OFF = View.GONE
    }

    private val activeSubObserver = Observer<Event<SEPurchase>> {
        // Subscription changes are acted on only after an upgrade was started, which is when
        // upgradeSource is set.
        if (upgradeSource != null) {
            handleUpgrade()
        }
    }
    private val providedArguments by lazy {
        ProvidedArguments().also { it.update(intent) }
    }
    private val repository: ShareRepositoryImpl by lazy {
        ShareRepositoryImpl()
    }
    private val shareViewModel by lazy {
        ShareViewModel.create(
            GetInstagramShareInfoUseCase(repository),
            GetPhoneShareInfoUseCase(repository),
            GetTalsalioShareInfoUseCase(repository),
            GetSnapchatShareInfoUseCase(repository),
            GetTiktokShareInfoUseCase(repository)
        )
    }

    private var sortOrder: Int = 0

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val controller = findViewById<View>(R.id.controller)
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).let {
                // A null tab maps to position -1. The font is changed and logged only when getFont
                // returns one.
                it.getFont(tab?.position ?: -1)?.let { selectedFont ->
                    getSelectedTextWidget()?.font = selectedFont
                    editor.analytics.fontUpdate(selectedFont.analyticsName)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.e("ActivityLifeCycleEvents", "ActivityLifeCycleEvents -  onSaveInstanceState")
        // The editor state is written into outState before super saves the rest.
        handleSave(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.e("ActivityLifeCycleEvents", "ActivityLifeCycleEvents -  onNewIntent")
        super.onNewIntent(intent)
        // Saved state is restored before the arguments are updated and the editor is reloaded.
        if (intent != null && intent.hasExtra(KEY_SAVE_BUNDLE)) {
            handleRestore(intent.extras)
        }
        // The current draft id and name are written into the incoming extras, so they override any
        // the new intent carries. With no extras, update receives null.
        providedArguments.update(
            intent?.extras?.apply {
                putString(EXTRA_DRAFT_ID, providedArguments.draftId)
                putString(KEY_DRAFT_NAME, providedArguments.draftName)
            }
        )
        // providedArguments is lazy and read from the intent. It must already be initialised above
        // this line, or it would later be built from a null intent.
        setIntent(null)

        loadEditor(providedArguments.templateId, providedArguments.draftId)
    }

    override fun onPause() {
        super.onPause()
        // Media is not handled while the activity is finishing or while clearTemplates is removing
        // the page fragments.
        if (isFinishing.not() && isDeleteStarted.not()) {
            handleMedia(false)
        }
    }
}
