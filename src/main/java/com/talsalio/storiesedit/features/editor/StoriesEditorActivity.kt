/*
 * Runs the story editor screen: a ViewPager of editor pages, each holding a FrameView of widgets,
 * plus one shared controller panel for editing text, shape, sticker and background colors.
 * onCreate rebuilds the pages from the unfinished templates in EditorPreferences, from saved
 * instance state, or by asking EditorViewModel to load the template or draft named in the intent.
 * The view model answers through renderViewState (page lists) and renderViewEffect (one-shot
 * actions). Panel views carry a tag naming the widget class being edited, and the click and color
 * handlers read it to choose the target. Export runs from the permission check through
 * ExportDialog and frame rendering, with WorkManager jobs for videos, to share(), which hands off
 * to the per-target share methods.
 */
package com.talsalio.storiesedit.features.editor

import android.Manifest
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkInfo
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi
import com.bytedance.sdk.open.aweme.base.TikTokImageObject
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.client.SEPurchase
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.view.dialogs.PickDraftDialogFragment
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.preferences.EditorPreferences
import com.talsalio.storiesedit.editor.resize.view.CanvasResizeViewEvent
import com.talsalio.storiesedit.editor.view.AddSticker
import com.talsalio.storiesedit.editor.view.ClearTemplates
import com.talsalio.storiesedit.editor.view.DeletePage
import com.talsalio.storiesedit.editor.view.Discard
import com.talsalio.storiesedit.editor.view.Dismiss
import com.talsalio.storiesedit.editor.view.EditBackgroundWidget
import com.talsalio.storiesedit.editor.view.EditShapeWidget
import com.talsalio.storiesedit.editor.view.EditStickerWidget
import com.talsalio.storiesedit.editor.view.EditTextWidget
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.editor.view.GenerateDraftThumb
import com.talsalio.storiesedit.editor.view.LoadTemplates
import com.talsalio.storiesedit.editor.view.OpenToolbox
import com.talsalio.storiesedit.editor.view.RenderCanvasPreviews
import com.talsalio.storiesedit.editor.view.ResizeCanvas
import com.talsalio.storiesedit.editor.view.SaveTemplateDialog
import com.talsalio.storiesedit.editor.view.SaveToDraft
import com.talsalio.storiesedit.editor.view.ShowPromptForDraftStorage
import com.talsalio.storiesedit.editor.view.ShowPromptForTemplateStorage
import com.talsalio.storiesedit.editor.view.ShowUpgradeModal
import com.talsalio.storiesedit.editor.view.Toast
import com.talsalio.storiesedit.editor.view.ToggleController
import com.talsalio.storiesedit.editor.view.ToolboxEffect
import com.talsalio.storiesedit.editor.view.TrapDraftChanges
import com.talsalio.storiesedit.editor.view.UpdateDraft
import com.talsalio.storiesedit.editor.view.UpdateDraftId
import com.talsalio.storiesedit.extensions.complexToDimensionPixelSize
import com.talsalio.storiesedit.extensions.duplicate
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.extensions.navigateToHome
import com.talsalio.storiesedit.extensions.resolveAttribute
import com.talsalio.storiesedit.extensions.showDialogFragment
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.editor.preview.StoriesPreviewActivity
import com.talsalio.storiesedit.features.editor.share.ExportDialog
import com.talsalio.storiesedit.features.editor.share.ShareType
import com.talsalio.storiesedit.features.editor.share.ShareUtil
import com.talsalio.storiesedit.features.editor.share.model.PageInfo
import com.talsalio.storiesedit.features.editor.share.model.PageSelection
import com.talsalio.storiesedit.features.editor.share.model.ShareInfo
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.features.editor.share.repository.ShareRepositoryImpl
import com.talsalio.storiesedit.features.editor.share.usecases.GetInstagramShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetPhoneShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetSnapchatShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetTalsalioShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetTiktokShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.viewmodel.ShareViewModel
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.model.ColorPalette
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.HexPickerModel
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.utility.FontUtils
import com.talsalio.storiesedit.utility.cleanupMedia
import com.talsalio.storiesedit.utility.getVideoFragments
import com.talsalio.storiesedit.utility.permission.KotlinPermissions
import com.talsalio.storiesedit.utility.templates
import com.talsalio.storiesedit.utility.templatesWithVideos
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.view.adapter.AgnosticColorAdapter
import com.talsalio.storiesedit.view.adapter.ColorPaletteList
import com.talsalio.storiesedit.view.adapter.HexPalatesAdapter
import com.talsalio.storiesedit.view.adapter.ShapesPalatesAdapter
import com.talsalio.storiesedit.widget.LockableViewPager
import com.talsalio.storiesedit.widget.PagerTransformer
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils
import com.talsalio.storiesedit.widgetmodels.export.worker.VideoWorkerUtils
import com.talsalio.storiesedit.widgetmodels.listeners.ExportFrameListener
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidgetViewModel
import com.talsalio.storiesedit.widgets.ColorPicker
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.SETabLayout
import com.talsalio.storiesedit.widgets.SEToggleButton
import com.talsalio.storiesedit.widgets.VerticalTextView
import com.talsalio.storiesedit.widgets.utils.ImageUtils
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Acts as the click listener for the page and panel buttons, the SeekBar listener for text size
 * and spacing, and the toggle listener for bold, italic and caps, so one activity instance handles
 * every controller input.
 */
class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    /**
     * Set in onCreate from editor_nav_host; used to open the toolbox, the upgrade options and the
     * canvas resize sheet, and to navigate up on Dismiss.
     */
    internal lateinit var navController: NavController
    /**
     * Inside the class body this instance property takes precedence over the companion's private
     * TAG constant, so log calls and the video work ids use the value from TagNameLambda.
     */
    private val TAG: String by lazy { TagNameLambda.invoke() }
    /**
     * Created only by initiateViewPager. getAllPages, clearTemplates and currentPage check
     * isInitialized first, but handleMedia, onTemplatesLoaded, deletePage and
     * hasMaxTemplateCountReached read it directly, so they must run after the pager exists.
     */
    internal lateinit var pagerAdapter: EditorFragmentStatePagerAdapter
    /**
     * Several methods replace this with a new ProgressDialog (handleLoading, resizeTemplate,
     * duplicateCurrentTemplate, showExportProcessingDialog). Every dismiss or hide acts only on
     * the most recently assigned instance.
     */
    internal lateinit var progressDialog: ProgressDialog
    /**
     * Looked up again on every access through component("editor") and cast, so callers always
     * reach the component currently registered under that key.
     */
    internal val editor: EditorComponent
        get() = component("editor") as EditorComponent
    private val billing: BillingComponent
        get() = component("billing") as BillingComponent
    /**
     * Holds the unfinished templates and unsaved template and draft ids that saveToPreference
     * writes and clearTemplates empties, plus the share reminder flags.
     */
    private val prefs: EditorPreferences
        get() = editor.prefs
    override val viewModel: EditorViewModel
        get() = editor.viewModel

    /**
     * Built in initiateColorPalateAdapter during onCreate; openShapeController checks
     * isInitialized before using it to highlight a shape's current color.
     */
    internal lateinit var colorPalatesAdapter: AgnosticColorAdapter
    /**
     * Set by the ShowUpgradeModal effect. activeSubObserver acts only while it is non-null, and
     * handleUpgrade resets it to null after handling.
     */
    private var upgradeSource: String? = null

    /**
     * Track if template has been added to the draft at any point and wasn't explicitly discarded
     */
    internal var templatesAddedToDraft = false

    /**
     * Inflates menu_main; its action_export and action_save items are handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Returns the exported file for a frame. Only video exports from a frame smaller than its
     * canvas's export size pass a scale factor, computed as export width over frame width: a
     * 540-pixel frame on a 1080-wide canvas gives 2.0. The factor uses width alone, even when only
     * the height is short.
     */
    internal fun getExportTemplateFile(
        context: Context,
        frame: FrameView,
        isVideo: Boolean,
        draftId: String? = null
    ): File {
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
            ImageUtils.exportTemplate(context, frame, isVideo, draftId)
        }
    }

    /**
     * action_export starts the permission-gated export flow; action_save writes a thumbnail from
     * the first page and asks the view model to save every page to the draft.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_export -> {
                promptExport()
                true
            }
            R.id.action_save -> {
                // The first page's frame is the source of the draft thumbnail; with no pages the
                // thumbnail step is skipped, but the save below still runs.
                val frameViewForExport = if (getAllPages().isNotEmpty()) getAllPages().first().frameView else null
                if (frameViewForExport != null) {
                    frameViewForExport.getViewForExport(true, this.lifecycleScope, object : ExportFrameListener {
                        override fun onExport(frame: FrameView) {
                            getExportTemplateFile(frame.context, frame, false, providedArguments.draftId)
                            // After the thumbnail file is written, onExport(false) puts the frame
                            // back into its normal editing state.
                            frameViewForExport.onExport(false)
                        }
                    })
                }
                // Runs right away, without waiting for the thumbnail callback, so the templates
                // saved are the ones the pages hold at the moment of the click.
                viewModel.process(SaveToDraft(providedArguments.draftId, getAllPages().templates()))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the draft picker with the existing drafts and the templates to store; the picker's
     * onSuccess is bound to this activity, the templates and isResize before it is shown under the
     * tag pick_draft_dialog.
     */
    private fun promptForDraftStorage(existingDrafts: List<Draft>, templates: List<Template>, isResize: Boolean = false) {
        val pickDraftDialogFragment = PickDraftDialogFragment.newInstance(existingDrafts, templates)
        pickDraftDialogFragment.onSuccess = StoriesEditorPromptForDraftStorageLambda(pickDraftDialogFragment, this, templates, isResize)
        showDialogFragment(pickDraftDialogFragment, "pick_draft_dialog")
    }

    /**
     * Does nothing while the controller panel is visible. Otherwise it sends Discard unless the
     * first page exists and its frame is not ready; an empty pager counts as ready, so it always
     * discards. super.onBackPressed is never called, so the screen closes only if handling Discard
     * leads to finish.
     */
    override fun onBackPressed() {
        if (isControllerOpen()) return
        val isDraftExist = providedArguments.draftId != null
        val isFrameReady = if (getAllPages().isNotEmpty()) getAllPages().first().isFrameReady else true
        if (isDraftExist && getAllPages().isEmpty()) {
            discard()
        } else {
            if (isFrameReady) {
                discard()
            }
        }
    }

    /**
     * Every finish path empties the unfinished templates and unsaved ids in preferences and
     * removes the subscription observer before the activity closes, so the next onCreate will not
     * restore these pages from preferences.
     */
    override fun finish() {
        clearTemplates()
        billing.client.activeSubscription.removeObserver(activeSubObserver)
        super.finish()
    }

    /**
     * Sends the template id, draft id, current page templates and templatesAddedToDraft so the
     * view model can decide whether to prompt, save or drop the work.
     */
    private fun discard() {
        viewModel.process(
            Discard(
                providedArguments.templateId,
                providedArguments.draftId,
                getAllPages().templates(),
                templatesAddedToDraft
            )
        )
    }

    /**
     * Compares against VISIBILITY_ON (View.VISIBLE); toggleController switches this panel between
     * VISIBLE and GONE.
     */
    private fun isControllerOpen(): Boolean {
        val controller = findViewById<View>(R.id.controller)
        return controller.visibility == VISIBILITY_ON
    }

    /**
     * Save sends SaveToDraft with the current draft id. Discard clears the pager and preferences,
     * cleans up page media, sets RESULT_CANCELED and finishes.
     */
    private fun promptForTemplateStorage() {
        val dialog = SaveTemplateDialog.newInstance(this)
        dialog.onSaveRequested = {
            viewModel.process(SaveToDraft(providedArguments.draftId, getAllPages().templates()))
        }
        dialog.onDiscardRequested = {
            clearTemplates()
            getAllPages().cleanupMedia()
            setResult(RESULT_CANCELED)
            finish()
        }
        dialog.show()
    }

    /**
     * True only while clearTemplates runs, so an onPause that happens during fragment removal
     * skips handleMedia on pages that are being torn down.
     */
    private var isDeleteStarted: Boolean = false

    /**
     * Removes all pages when the adapter exists and resets the three preference fields, so a later
     * onCreate falls through to the saved-state or intent load paths.
     */
    private fun clearTemplates() {
        isDeleteStarted = true
        if (::pagerAdapter.isInitialized) pagerAdapter.removeAllFragments()
        prefs.apply {
            unfinishedTemplates = emptyList()
            unsavedTemplateId = null
            unsavedDraftId = null
        }
        isDeleteStarted = false
    }

    /**
     * Only reacts when focus is gained. The width test uses raw pixels, so a display 1080 pixels
     * wide takes the first, empty branch and hideSystemUI runs only on displays narrower than 720
     * pixels that report a navigation bar.
     */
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

    /**
     * Set true in onVideoExport and false in onVideoExportFinish; while it is true dismissProgress
     * leaves the progress dialog on screen.
     */
    private var isVideoExportRunning: Boolean = false

    /**
     * Several EXTRA_ and KEY_ constants share a value (draftId, templateId, filter,
     * template_sort_number), so either name reads the same extra. REQUEST_TEMPLATE_ADD and
     * TEMPLATE_ACTIVITY_RESULT_CODE both equal 345, so a result for the template picker request
     * lands in the TEMPLATE_ACTIVITY_RESULT_CODE branch of onActivityResult.
     */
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
        internal const val KEY_SORT_NUMBER: String = "template_sort_number"
        internal const val KEY_DRAFT_ID: String = "draftId"
        internal const val KEY_TEMPLATE_ID: String = "templateId"
        internal const val KEY_FILTER: String = "filter"
        internal const val TEMPLATE_ACTIVITY_RESULT_CODE = 345
        /**
         * Inside instance members this constant is shadowed by the lazy TAG property declared
         * above.
         */
        private const val TAG = "ActivityLifeCycleEvents"
    }

    /**
     * Registered in observe and removed in finish. Any emission of the active subscription while
     * an upgrade modal source is pending leads to handleUpgrade.
     */
    private val activeSubObserver = Observer<Event<SEPurchase?>> {
        if (upgradeSource != null) {
            handleUpgrade()
        }
    }
    /**
     * Lazily parses the launching intent on first access; onCreate reads it early so the parse
     * happens before onNewIntent can replace the extras or clear the intent.
     */
    internal val providedArguments by lazy {
        ProvidedArguments().also { it.update(intent) }
    }
    /**
     * Receives the favorite stickers that observe requests from stickerFavoritesRepository.
     */
    private val onFavoriteStickersLoaded = StoriesEditorObserveLoadResult(this)
    private val repository: ShareRepositoryImpl by lazy {
        StoriesEditorRepositoryFactory()
    }
    /**
     * The five share use cases all use the same repository; the view model's shareInfoLiveData
     * feeds the dispatch in observe, and share() and the share dialogs call its share method.
     */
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

    /**
     * Applies the font of the chosen font tab to the selected text widget and records the font in
     * analytics. It is attached only while a text widget is selected (see onTextWidgetSelected).
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val controller = findViewById<View>(R.id.controller)
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).let {
                // A null tab maps to position -1; when getFont returns null for a position,
                // nothing is applied or recorded.
                it.getFont(tab?.position ?: -1)?.let { selectedFont ->
                    selectedTextWidget?.setFont(selectedFont)
                    editor.analytics.fontUpdate(selectedFont.analyticsName)
                }
            }
        }
    }

    /**
     * Writes the pages and draft fields into outState and preferences before the platform saves
     * its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.e("ActivityLifeCycleEvents", "ActivityLifeCycleEvents -  onSaveInstanceState")
        handleSave(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * A save bundle in the new intent rebuilds the pages. The incoming extras are then given the
     * current draft id and draft name before they replace providedArguments, so a new intent
     * cannot switch the draft being edited. The intent is then cleared and the editor reloads.
     */
    override fun onNewIntent(intent: Intent?) {
        Logger.e("ActivityLifeCycleEvents", "ActivityLifeCycleEvents -  onNewIntent")
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra(KEY_SAVE_BUNDLE)) {
            handleRestore(intent.extras)
        }
        // The extras value is a Bundle, so the Bundle overload of update runs; it also reads
        // templates from KEY_SAVE_BUNDLE and sets sortOrder to the stored value plus 1.
        providedArguments.update(
            intent?.extras?.apply {
                putString(EXTRA_DRAFT_ID, providedArguments.draftId)
                putString(KEY_DRAFT_NAME, providedArguments.draftName)
            }
        )
        setIntent(null)

        loadEditor(providedArguments.templateId, providedArguments.draftId)
    }

    /**
     * Unless the activity is finishing or clearing its pages, every page's widgets are deselected
     * and every frame is told it is inactive when the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing.not() && isDeleteStarted.not()) {
            handleMedia(false)
        }
    }

    /**
     * Snapshots every page's template and the current template and draft ids into preferences.
     * onCreate restores from this snapshot before anything else, and finish or clearTemplates
     * erases it.
     */
    fun saveToPreference() {
        val list = getAllPages().templates()
        prefs.unfinishedTemplates = list
        prefs.unsavedTemplateId = providedArguments.templateId
        prefs.unsavedDraftId = providedArguments.draftId
    }

    // Section: Save Activity
    internal fun getAllPages(): List<FragmentEditorPage> {
        return if (::pagerAdapter.isInitialized) {
            pagerAdapter.getAllFragments()
        } else emptyList()
    }

    /**
     * Stores the page templates as a serializable array under KEY_SAVE_BUNDLE, and the draft name
     * and draft id under the same keys ProvidedArguments.update(Bundle) reads back.
     */
    private fun handleSave(outState: Bundle?) {
        Logger.e(TAG, "ActivityLifeCycleEvents -  onSaveInstanceState")
        outState?.let {
            val templates = getAllPages().templates().toTypedArray()
            saveToPreference()
            it.putSerializable(KEY_SAVE_BUNDLE, templates)
        }
        outState?.putString(KEY_DRAFT_NAME, findViewById<MaterialTextView>(R.id.tvDraftName).text.toString())
        outState?.putString("draftId", providedArguments.draftId)
    }

    // Section: Restore Activity
    private fun handleRestore(savedInstanceState: Bundle?) {
        // A missing bundle or a value that is not an Array of Template becomes null, which the
        // overload below treats as nothing to restore.
        val serializable = savedInstanceState?.getSerializable(KEY_SAVE_BUNDLE)
        handleRestore(serializable as? Array<Template>)
    }

    /**
     * A null or empty array clears preferences, cleans up media and finishes. Otherwise it builds
     * a fresh pager with no template or draft to load, adds every template as a page, and
     * refreshes the page title and, when known, the draft name.
     */
    private fun handleRestore(templates: Array<Template>?) {
        Logger.e(TAG, "ActivityLifeCycleEvents -  onRestoreInstanceState")
        if (templates.isNullOrEmpty()) {
            clearTemplates()
            getAllPages().cleanupMedia()
            finish()
        } else {
            initiateViewPager()
            pagerAdapter.addAllPage(templates.toList())
            val pageText = findViewById<MaterialTextView>(R.id.tvPage)
            val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
            pageText.text = pagerAdapter.getPageTitle(viewpager.currentItem)

            if (providedArguments.draftName != null) {
                val tvdraftName = findViewById<MaterialTextView>(R.id.tvDraftName)
                tvdraftName.text = providedArguments.draftName
            }
        }
    }

    /**
     * The progress dialog is created before any loading because loadEditor reads
     * progressDialog.isShowing and handleError dismisses it. Pages come from preferences first,
     * then from saved state, and only then from the intent's template or draft id, so an
     * unfinished snapshot wins over the launching intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories_editor)
        Logger.e(TAG, "ActivityLifeCycleEvents -  onCreate")

        shouldPerformDispatchTouch = true
        progressDialog = ProgressDialog(this, getString(R.string.loading_template))

        setUpToolbarWithBackArrow()
        navController = findNavController(R.id.editor_nav_host)
        // Touching the lazy property here parses the launching intent now, while it is still the
        // original one.
        providedArguments

        initiateClickListeners()
        initiateTextEditorTabs()
        initiateShapePalateAdapter()
        initiateColorPalateAdapter()

        if (!prefs.unfinishedTemplates.isNullOrEmpty()) {
            Logger.d(TAG, "unfinished templates not empty")
            handleRestore(prefs.unfinishedTemplates.toTypedArray())
        } else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SAVE_BUNDLE)) {
            Logger.d(TAG, "saved instance contains save bundle")
            handleRestore(savedInstanceState)
        } else {
            initiateViewPager(providedArguments.templateId, providedArguments.draftId)
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        hideSoftKeyboard()
        // Runs only when storage permission was granted earlier; this path never asks for it.
        moveOldFilesToNewFolder()

        // The keyboard-tracking layout listener is attached after a fixed 2000 ms delay, so layout
        // changes in the first two seconds do not switch the text editor tabs.
        Handler().postDelayed({ setUpGlobalLayoutListener() }, 2000L)

        observe()
    }

    /**
     * Requests the sticker favorites, routes each ShareInfo to its target by the shareType string,
     * and watches the active subscription. A shareType that matches none of the five strings is
     * ignored.
     */
    private fun observe() {
        editor.stickerFavoritesRepository.selectAll { favorites -> onFavoriteStickersLoaded(favorites) }

        shareViewModel.shareInfoLiveData.observe(this, Observer { shareInfo ->
            when (shareInfo.shareType) {
                "TikTok" -> shareToTiktok(shareInfo)
                "Snapchat" -> shareToSnapchat(shareInfo)
                "Talsalio" -> shareToTalsalio(shareInfo)
                "Instagram" -> shareToInstagram(shareInfo)
                "Device" -> saveToGallery(shareInfo)
            }
        })

        billing.client.activeSubscription.observe(this, activeSubObserver)
    }

    /**
     * Loading and error states are shown first. A refreshed state removes all pages before
     * templates are added. A null template list leaves the pages as they are. An empty list shows
     * the no-template state, one template is appended at the end, and several are added together,
     * with drafts opening on their first page.
     */
    override fun renderViewState(viewState: EditorViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)

        viewState.data.let { data ->
            // Template(s) load / reload
            val draftName = data.draftName
            if (draftName != null) {
                val tvdraftName = findViewById<MaterialTextView>(R.id.tvDraftName)
                tvdraftName.text = draftName
            }

            if (data.refreshed) {
                pagerAdapter.removeAllFragments()
            }

            data.templates?.let { templates ->
                when (templates.size) {
                    0 -> handleNoTemplates(data.draftName != null)
                    1 -> onTemplateLoaded(templates.firstOrNull())
                    else -> {
                        onTemplatesLoaded(templates)
                        if (data.draftName != null) {
                            findViewById<LockableViewPager>(R.id.viewpager)
                                .setCurrentItem(0, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one-shot effects from the view model; each branch below maps one effect to a UI
     * action on the current page or the controller panel.
     */
    override fun renderViewEffect(effect: EditorEffect) {
        when (effect) {
            is AddSticker -> currentPage?.frameView?.addSticker(effect.sticker)
            is ToggleController -> toggleController(effect.open)
            is ShowPromptForDraftStorage -> promptForDraftStorage(
                effect.existingDrafts,
                effect.templates,
                effect.isResize
            )
            TrapDraftChanges -> trapDraftChanges()
            GenerateDraftThumb -> generateDraftThumb()
            ClearTemplates -> clearTemplates()
            ShowPromptForTemplateStorage -> promptForTemplateStorage()
            is UpdateDraftId -> providedArguments.update(effect.draftId)
            is EditTextWidget -> {
                // Forces the soft keyboard to show for text editing before the text toolbox opens.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                // Finds the widget on the current page whose text matches the effect's text and
                // opens the text toolbox for its view model; if no such widget exists, nothing
                // opens.
                effect.text
                    .let { oldTextSet ->
                        currentPage?.frameView?.getTextWidgetWith(oldTextSet)
                    }
                    ?.viewModel
                    ?.let { viewModel ->
                        openToolBoxForTextWidget(viewModel as TextWidgetViewModel)
                    }
            }
            is EditStickerWidget -> openStickerColorController()
            is EditBackgroundWidget -> openBackgroundColorController()
            is EditShapeWidget -> effect.shape
                .let { shape ->
                    currentPage?.frameView?.getShapeWidgetWith(shape)
                }?.let { shapeWidget ->
                    openShapeController(shapeWidget)
                }
            is OpenToolbox -> {
                // Every toolbox entry starts with all widgets on the current page deselected.
                currentPage?.frameView?.deselectAllWidgets()
                when (effect.toolbox) {
                    ToolboxEffect.Text -> addText()
                    // Passes whatever the shapeWidget getter returns; when that is null,
                    // openShapeController shows the shape list so a new shape can be added.
                    ToolboxEffect.Shape -> openShapeController(shapeWidget)
                    // The sticker and resize pickers are suspend functions, so they are launched
                    // in lifecycleScope and cancelled with the activity.
                    ToolboxEffect.Sticker -> lifecycleScope.launch { showStickerPicker(this@StoriesEditorActivity) }
                    ToolboxEffect.Color -> openBackgroundColorController()
                    ToolboxEffect.Resize -> lifecycleScope.launch { showResizePicker(this@StoriesEditorActivity) }
                }
            }
            is ResizeCanvas -> resizeTemplate(effect.sizes)
            is RenderCanvasPreviews -> {
                // Tells the resize view model that preview rendering has started; ThumbResizer
                // then renders the current page at each size and reports the generated paths as
                // PreviewsRendered.
                editor.canvasResizeViewModel.process(CanvasResizeViewEvent.PreviewsRendering)

                ThumbResizer(lifecycleScope) { generatedPaths ->
                    editor.canvasResizeViewModel.process(CanvasResizeViewEvent.PreviewsRendered(generatedPaths))
                }.resizeThumbs(currentPage, effect.sizes)
            }
            is Toast -> toast(effect.message)
            is ShowUpgradeModal -> {
                // The source is kept so that a later change in the active subscription can resume
                // the action that led to the upgrade screen.
                EditorNavigationActions.presentUpgradeOptionsFrom(navController, effect.source)
                upgradeSource = effect.source
            }
            is Dismiss -> {
                // Sets the result carried by the effect, navigates up in the editor navigation
                // graph and then finishes, which also clears the saved page snapshot.
                setResult(effect.result)
                navController?.navigateUp()
                finish()
            }
        }
    }

    /**
     * Only the "template" source leads to a reload of the template or draft; any other source is
     * simply cleared.
     */
    private fun handleUpgrade() {
        when (upgradeSource) {
            "template" -> {
                editor.viewModel.process(LoadTemplates(providedArguments.templateId, providedArguments.draftId))
            }
        }
        upgradeSource = null
    }

    /**
     * Builds a new draft holding an unchanged copy of the current template followed by one copy
     * per requested size; sizes [A, B] give three templates in that order. With no current page
     * the list stays empty. The save runs as SaveToDraft with no draft id and the resize flag.
     */
    private fun resizeTemplate(sizes: List<CanvasSize>) {
        progressDialog = ProgressDialog(this, "Resizing...")
        progressDialog.show()
        val list = mutableListOf<Template>()

        currentPage?.template?.duplicate()?.let {
            list.add(it)
        }

        // Each size works on its own duplicate, laid out on that canvas by Template.setCanvasSize,
        // which rescales every element with TemplateManager's ratio maths.
        sizes.forEach { canvasSize ->
            currentPage?.template?.duplicate()?.let { template ->
                template.setCanvasSize(canvasSize.ratio)
                list.add(template)
            }
        }

        val toList = list.toList()
        // Hiding the dialog and sending the save happen in a coroutine on Main, so they run after
        // this method has returned.
        lifecycleScope.launch(Dispatchers.Main) {
            progressDialog.hide()
            viewModel.process(SaveToDraft(null, toList, true))
        }
    }

    /**
     * Each loading state creates and shows a new dialog with the state's message; a non-loading
     * state dismisses the current one when it exists.
     */
    override fun handleLoading(loader: SELoading) {
        if (loader.isLoading) {
            progressDialog = ProgressDialog(this, loader.message)
            progressDialog.show()
        } else if (this::progressDialog.isInitialized) progressDialog.dismiss()
    }

    /**
     * Only errors with content dismiss the progress dialog, and they are then passed to the base
     * handler.
     */
    override fun handleError(error: SEError) {
        if (error.hasErrors()) {
            progressDialog.dismiss()

            super.handleError(error)
        }
    }

    /**
     * Discard finishes the screen, which also clears the saved snapshot. Save sends UpdateDraft
     * with the current pages and draft id, and the flag set to true.
     */
    private fun trapDraftChanges() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.save_dialog_title))
            .setMessage(getString(R.string.save_dialog_msg))
            .setNegativeButton(R.string.discard) { d, _ ->
                finish()
                d?.dismiss()
            }
            .setPositiveButton(getString(R.string.save)) { p0, _ ->
                viewModel.process(
                    UpdateDraft(
                        getAllPages().templates(),
                        providedArguments.draftId,
                        true
                    )
                )
                p0?.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Runs only with a non-blank draft id and at least one page. It deselects the first page's
     * widgets so selection handles are not drawn, then writes that page's export file under the
     * draft id.
     */
    private fun generateDraftThumb() {
        val draftId = providedArguments.draftId
        if (!draftId.isNullOrBlank() && getAllPages().isNotEmpty()) {
            val frame = getAllPages().first().frameView
            frame.deselectAllWidgets()
            frame.getViewForExport(false, lifecycleScope,
                object : ExportFrameListener {
                    override fun onExport(frameView: FrameView) {
                        getExportTemplateFile(
                            frameView.context,
                            frame,
                            false,
                            providedArguments.draftId
                        )
                    }
                }
            )
        }
    }

    /**
     * The exported files are already on disk and registered by scanFolder in share(), so this only
     * shows a toast; the message is chosen by shareInfo.hasAny().
     */
    private fun saveToGallery(shareInfo: ShareInfo) {
        if (shareInfo.hasAny()) {
            toast(R.string.story_saved_msg)
        } else {
            toast(R.string.page_saved_msg)
        }
    }

    /**
     * Resolves content Uris for the exported images in lifecycleScope, then passes them, the
     * prefix builder and shareInfo to ShareToTalsalioUrisCallback. When no Uri comes back, the
     * user sees a failure alert whose OK button runs the back-press logic.
     */
    private fun shareToTalsalio(shareInfo: ShareInfo) {
        val sb = StringBuilder("planner.example://storiesEditContent?")

        ImageUtils.getImageUris(
            this,
            shareInfo.exportedImages,
            lifecycleScope
        ) { uris: List<Uri> ->

            if (uris.isEmpty()) {
                AlertDialog.Builder(this)
                    .setMessage("Image Export Failed; Try again")
                    .setPositiveButton(R.string.dialog_post_action_ok_text) { _, _ ->
                        onBackPressed()
                    }.show()
            } else {
                ShareToTalsalioUrisCallback(this, sb, shareInfo)(uris)
            }
        }
    }

    /**
     * Does nothing when both lists are empty. The reminder dialog appears only for more than one
     * item in total and while reminders are on: two images give the dialog, one image shares
     * directly. Both buttons share the same media; the negative one also turns reminders off for
     * later exports.
     */
    private fun showInstagramShareDialog(instagramImagesToBeShared: List<String>, instagramVideosToBeShared: List<String>) {
        if (instagramImagesToBeShared.isNotEmpty() || instagramVideosToBeShared.isNotEmpty()) {
            if (instagramImagesToBeShared.size + instagramVideosToBeShared.size > 1 && !prefs.dontRemindForInstagramSharing) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_share_post_title))
                    .setMessage(getString(R.string.dialog_post_instagram_desc))
                    .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Instagram",
                            instagramImagesToBeShared,
                            instagramVideosToBeShared
                        )
                        dialog?.dismiss()
                    }
                    .setNegativeButton(getString(R.string.dialog_post_action_no_remind_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Instagram",
                            instagramImagesToBeShared,
                            instagramVideosToBeShared
                        )
                        dialog?.dismiss()
                        prefs.dontRemindForInstagramSharing = true
                    }
                    .create()
                    .show()
            } else {
                shareViewModel.share(
                    "Instagram",
                    instagramImagesToBeShared,
                    instagramVideosToBeShared
                )
            }
        }
    }

    /**
     * Unlike the Instagram version, the reminder dialog here appears for any non-empty export,
     * even a single item, until the user turns reminders off.
     */
    private fun showSnapchatShareDialog(snapchatImagesToBeShared: List<String>, snapchatVideosToBeShared: List<String>) {
        if (snapchatImagesToBeShared.isNotEmpty() || snapchatVideosToBeShared.isNotEmpty()) {
            if (!prefs.dontRemindForSnapchatSharing) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_share_post_title))
                    .setMessage(getString(R.string.dialog_post_snapchat_desc))
                    .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Snapchat",
                            snapchatImagesToBeShared,
                            snapchatVideosToBeShared
                        )
                        dialog?.dismiss()
                    }
                    .setNegativeButton(getString(R.string.dialog_post_action_no_remind_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Snapchat",
                            snapchatImagesToBeShared,
                            snapchatVideosToBeShared
                        )
                        dialog?.dismiss()
                        prefs.dontRemindForSnapchatSharing = true
                    }
                    .create()
                    .show()
            } else {
                shareViewModel.share(
                    "Snapchat",
                    snapchatImagesToBeShared,
                    snapchatVideosToBeShared
                )
            }
        }
    }

    /**
     * The ShareInfo for this target goes straight to the generic intent share.
     */
    private fun shareToInstagram(shareInfo: ShareInfo) {
        shareDefault(shareInfo)
    }

    /**
     * The checks run in a fixed order. Mixed images and videos, and a single image, both show an
     * alert and then fall back to shareDefault. Images or videos alone are sent through the TikTok
     * Open SDK as file paths. A request the SDK does not execute also falls back to shareDefault.
     */
    private fun shareToTiktok(shareInfo: ShareInfo) {
        val api: TiktokOpenApi = TikTokOpenApiFactory.create(this)
        val request = Share.Request()
        val content = TikTokMediaContent()

        // This must come before the hasImages check, because an export with both kinds would
        // otherwise take the images-only branch.
        if (shareInfo.hasAtleastOneEach()) {
            AlertDialog.Builder(this)
                .setTitle("Posting multiple media types")
                .setMessage("As of now, TikTok doesn't allow you to import images and videos at the same time." +
                        "Your exported Images have been exported to phone so you can import manually to Tik Tok.")
                .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                    shareDefault(shareInfo)
                    dialog?.dismiss()
                }
                .create()
                .show()
            return
        } else if (shareInfo.hasSingleImage()) {
            AlertDialog.Builder(this)
                .setTitle("TikTok Slideshow")
                .setMessage("TikTok requires that you upload at least 2 images to make a slideshow. "+
                        "Please add 1 more page before exporting to TikTok")
                .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                    shareDefault(shareInfo)
                    dialog?.dismiss()
                }
                .create()
                .show()
            return
        } else if (shareInfo.hasImages()) {
            val mediaObject =  TikTokImageObject()
            // Image Uris are resolved asynchronously, so the SDK request is built and sent inside
            // the callback, after this method has returned.
            ImageUtils.getImageUris(this, shareInfo.exportedImages, lifecycleScope) { images ->
                mediaObject.mImagePaths = images.map { FileUtils.getPath(this@StoriesEditorActivity, it) }.toList() as ArrayList<String>
                content.mMediaObject = mediaObject
                request.mMediaContent = content
                // share returns false when the SDK could not dispatch the request; the export then
                // goes through the generic intent share instead.
                val isExecuted = api.share(request)
                if (!isExecuted) { shareDefault(shareInfo) }
            }
        } else if (shareInfo.hasVideos()) {
            val mediaObject =  TikTokVideoObject()
            // Same flow as the image branch, but with a TikTokVideoObject built from the video
            // Uris.
            ImageUtils.getVideoUris(this, shareInfo.exportedVideos, lifecycleScope) { videos ->
                mediaObject.mVideoPaths = videos.map { FileUtils.getPath(this@StoriesEditorActivity, it) } as ArrayList<String>
                content.mMediaObject = mediaObject
                request.mMediaContent = content
                val isExecuted = api.share(request)
                if (!isExecuted) { shareDefault(shareInfo) }
            }
        } else {
            shareDefault(shareInfo)
        }
    }

    private fun showShareFailedToast(shareType: String) {
        toast("Sharing to " + shareType + " failed.")
    }

    /**
     * Like Instagram, this target goes straight to the generic intent share.
     */
    private fun shareToSnapchat(shareInfo: ShareInfo) {
        shareDefault(shareInfo)
    }

    /**
     * Runs only when launchPlayStoreIfAppNotInstalled returns false for the target's package. Only
     * the first exported image is sent, or the first video when there are no images; with neither,
     * a failure toast is shown. The intent is limited to the target package and shown through a
     * chooser.
     */
    private fun shareDefault(shareInfo: ShareInfo) {
        val packageNameFromSharetype = ShareType.getPackageNameFromSharetype(shareInfo.shareType, this)
        if (!ShareUtil.launchPlayStoreIfAppNotInstalled(
                this,
                packageNameFromSharetype
            )
        ) {
            val imageURI: Uri
            val file: File

            when {
                shareInfo.hasImages() -> {
                    file = File(shareInfo.exportedImages[0])
                    // The authority is the app package name plus ".fileprovider"; it must match a
                    // FileProvider declared for the app, or getUriForFile throws.
                    imageURI = FileProvider.getUriForFile(
                        this,
                        "$packageName.fileprovider",
                        file
                    )
                }
                shareInfo.hasVideos() -> {
                    file = File(shareInfo.exportedVideos[0])
                    imageURI = FileProvider.getUriForFile(
                        this,
                        "$packageName.fileprovider",
                        file
                    )
                }
                else -> {
                    showShareFailedToast(shareInfo.shareType)
                    return
                }
            }

            val shareIntent = Intent(Intent.ACTION_SEND)
            if (file.exists() && (FileUtils.isVideoFile(this, imageURI))) {
                shareIntent.type = "video/*"
            } else {
                shareIntent.type = "image/*"
            }
            shareIntent.setPackage(packageNameFromSharetype)
            // Grants the receiving app read access to the content Uri, which it cannot open
            // without this flag.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI)
            startActivity(Intent.createChooser(shareIntent, "Share to"))
        }
    }

    private val SELECT_FILE = 10
    private val NON_CONFIGURATION = 100

    /**
     * Shown by hasMaxTemplateCountReached when the pager already holds 10 pages.
     */
    private fun showTemplateLimitDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.max_limit_template_message)
                .setTitle(R.string.max_limit_reached)
                .setPositiveButton(R.string.ok, TemplateLimitDismissListener)
                .show()
    }

    /**
     * Inserts one MediaStore row per exported image and per video with its file path and the
     * current time as the date taken, so galleries can list the files. For images the second
     * MIME_TYPE put replaces the first, leaving image/jpeg; videos get video/mp4 only when
     * FileUtils recognises them as video.
     */
    private fun scanFolder(exportedImages: List<String>, videos: List<TemplateVideo>) {
        exportedImages.forEach {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.DATA, it)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
        videos.forEach {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.DATA, it.uri)
            if (FileUtils.isVideoFile(this, it.uri)) {
                values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
            }
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }
    }

    /**
     * handleLayout runs updateKeyboardVisibility on the root layout's layout changes; onCreate
     * attaches it after a 2000 ms delay.
     */
    private fun setUpGlobalLayoutListener() {
        findViewById<ConstraintLayout>(R.id.root).handleLayout({
            updateKeyboardVisibility()
        })
    }

    /**
     * Only acts while the text controller is visible. With a 2000-pixel root view and a visible
     * frame ending at 1200, keypadHeight is 800, above 2000 × 0.15 = 300, so the keyboard counts
     * as open and the keyboard tab is selected. Otherwise, if the keyboard tab is still selected,
     * the keyboard is requested again.
     */
    private fun updateKeyboardVisibility() {
        val controller = findViewById<View>(R.id.controller)
        val textEditorLayout = controller.findViewById<LinearLayout>(R.id.llTextController)
        if (textEditorLayout.visibility == View.VISIBLE) {
            val root = findViewById<ConstraintLayout>(R.id.root)
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val screenHeight = root.rootView.height

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom
            Logger.d("keypadHeight", "keypadHeight = $keypadHeight")

            if (keypadHeight > screenHeight * 0.15) {
                // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).getTabAt(0)?.select()
            } else {
                // keyboard is closed
                if (controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).selectedTabPosition == 0) {
                    showSoftKeyboard(EditText(this))
                }
            }
        }
    }

    /**
     * This method moves files from the old folder to the new one when storage permission is already granted.
     */
    private fun moveOldFilesToNewFolder() {
        val permissionList = ArrayList<String>()
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (KotlinPermissions.with(this).permissionAlreadyAccepted(this, permissionList)) {
            // Any exception from moving the files is swallowed, so startup continues even when the
            // move fails.
            try {
                FileUtils.moveFilesFromOldToNewFolder(this)
            } catch (ignored: Exception) {
            }

        }
    }

    /**
     * Most buttons report to this activity's onClick. Bold, italic and caps use the toggle
     * listener, and the toolbox, duplicate and add-template buttons have their own lambdas. The
     * alignment toggle starts selected.
     */
    private fun initiateClickListeners() {
        val controller = findViewById<View>(R.id.controller)
        findViewById<AppCompatImageView>(R.id.ivPreview).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.open_toolbox).setOnClickListener {
            EditorNavigationActions.openToolbox(navController)
        }
        findViewById<AppCompatImageView>(R.id.duplicate).setOnClickListener{
            duplicateCurrentTemplate()
        }
        findViewById<AppCompatImageView>(R.id.add_template).setOnClickListener{
            openTemplates()
        }
        controller.findViewById<MaterialTextView>(R.id.tvDoneColor).setOnClickListener(this)
        controller.findViewById<TextView>(R.id.tvCancelColor).setOnClickListener(this)
        controller.findViewById<MaterialTextView>(R.id.tvDoneTextEditor).setOnClickListener(this)
        controller.findViewById<TextView>(R.id.tvColorCode).setOnClickListener(this)
        controller.findViewById<View>(R.id.ivAddColor).setOnClickListener(this)
        controller.findViewById<View>(R.id.tvSelect).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextBold).setToggleListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextItalic).setToggleListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextCaps).setToggleListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextAlign).isSelected = true
        controller.findViewById<SEToggleButton>(R.id.ibTextAlign).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextSize).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextLetterSpacing).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextLineSpacing).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextColor).setOnClickListener(this)
        controller.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)
    }

    /**
     * This method will initiate text tabs.
     */
    private fun initiateTextEditorTabs() {
        val controller = findViewById<View>(R.id.controller)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).setFontSize(11f)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher)
                .addCustomTab(getString(R.string.keyboard), R.font.franklin_gothic_medium)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher)
                .addCustomTab(getString(R.string.edit_cap), R.font.franklin_gothic_medium)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The first tab is the keyboard tab.
                if (tab?.position == 0) {
                    showSoftKeyboard(EditText(this@StoriesEditorActivity))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).addOnTabSelectedListener(TextEditorTabsListener(this))

        controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).setFontSize(15.5f)

        controller.findViewById<SETabLayout>(R.id.tabFontSwitcher)
                .addCustomTab(FontUtils.getFonts())
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
    }


    /**
     * Attaches the font-tab listener when a text widget is being edited and detaches it otherwise,
     * so tabs selected from code do not apply a font.
     */
    private fun onTextWidgetSelected(isSelected: Boolean) {
        val controller = findViewById<View>(R.id.controller)
        if (isSelected) {
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).addOnTabSelectedListener(onTabSelectedListener)
        } else {
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).removeOnTabSelectedListener(onTabSelectedListener)
        }
    }

    private lateinit var shapePalatesAdapter: ShapesPalatesAdapter
    private lateinit var hexPalatesAdapter: HexPalatesAdapter

    /**
     * The picker callback drops the alpha channel before formatting: 0xFF336699 and 0xFF0000FF
     * become "#336699" and "#0000FF". The color then goes to the widget kind named by the picker's
     * tag. Background and sticker colors are held as temporary values until Done or Cancel; a
     * shape color with no shape selected shows a toast.
     */
    private fun initiateColorPalateAdapter() {
        findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker)
            .setColorSelectedListener(object : ColorPicker.ColorSelectedListener {
                override fun onColorSelected(color: Int, viaHueRing: Boolean) {
                    val hexColor = String.format("#%06X", (0xFFFFFF and color))
                    findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                        String.format("%s", hexColor)
                    when (findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker).tag) {
                        BackgroundWidget::class.java.simpleName -> {
                            currentPage?.frameView?.setBackgroundTempColor(hexColor)
                        }

                        TextWidget::class.java.simpleName -> {
                            setColorToTextWidget(hexColor)
                        }

                        ShapeWidget::class.java.simpleName -> {
                            shapeWidget?.setColor(hexColor) ?: toast("Please select shape")
                        }

                        StickerWidget::class.java.simpleName -> {
                            stickerWidget?.tempTint = hexColor
                        }
                    }
                }
            })

        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A palette entry with an empty color code swaps the palette for the full color picker;
        // any other entry shows its code and applies it through setColorToTemplate. Either way the
        // tapped entry becomes the only selected one.
        colorPalatesAdapter = AgnosticColorAdapter().apply {
            submitList(ColorPaletteList.list)
            onColorItemClicked = {
                if (it.colorCode.isEmpty()) {
                    findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).visibility =
                        View.GONE
                    findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker).visibility =
                        View.VISIBLE
                } else {
                    findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker).visibility =
                        View.GONE
                    findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                        String.format("%s", it.colorCode)
                    setColorToTemplate(it.colorCode)
                }
                deSelectColorPelletsExcept(it, colorPalatesAdapter)
            }
        }
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).adapter =
            colorPalatesAdapter

        setupHexPalateRecyclerView()
    }



    /**
     * Marks every entry in the shared ColorPaletteList unselected, marks the given palette
     * selected, then resubmits the same list to the adapter.
     */
    private fun deSelectColorPelletsExcept(
        colorPalette: ColorPalette,
        colorPalatesAdapter: AgnosticColorAdapter
    ) {
        ColorPaletteList.list.map {
            it.colorPalette.isSelected = false
        }
        colorPalette.isSelected = true
        colorPalatesAdapter.submitList(ColorPaletteList.list)
    }

    /**
     * Selects the first palette entry whose code equals colorCode; the return inside the inline
     * map leaves the whole function. A null code, or a code with no match, leaves the selection
     * unchanged.
     */
    private fun findAndSelectColorByCode(
        colorCode: String?,
        colorPalatesAdapter: AgnosticColorAdapter
    ) {
        colorCode ?: return
        ColorPaletteList.list.map {
            if (it.colorPalette.colorCode == colorCode) {
                deSelectColorPelletsExcept(it.colorPalette, colorPalatesAdapter)
                return
            }
        }
    }

    /**
     * Sets up the hex keypad, which edits initialHexString and tries to apply the color after each
     * key press.
     */
    private fun setupHexPalateRecyclerView() {
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvHexPalates).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        hexPalatesAdapter = HexPalatesAdapter(this)
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvHexPalates).adapter =
            hexPalatesAdapter
        hexPalatesAdapter.setListener(object : HexPalatesAdapter.ItemClickListener {
            override fun onHexPick(model: HexPickerModel) {
                // 1: back to the color palettes, 2: append a hex digit, 3: delete the last digit
                when (model.type) {
                    1 -> {
                        findViewById<View>(R.id.controller).findViewById<RecyclerView>(
                            R.id.rvColorPalates
                        ).visibility = View.VISIBLE
                        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvHexPalates).visibility =
                            View.GONE
                    }

                    2 -> {
                        // Appending stops once the builder holds 7 characters, "#" plus six
                        // digits: "#12345" can take one more digit and "#123456" cannot.
                        if (initialHexString.length <= 6) {
                            initialHexString.append(model.value)
                            findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                                String.format("%s", initialHexString)
                            // Each partial string is tried as a color. Color.parseColor rejects a
                            // value such as "#123", which setColorToTemplate only logs, so a color
                            // is applied only once six digits are entered.
                            setColorToTemplate(initialHexString.toString())
                        }
                    }

                    3 -> {
                        // The leading "#" is never deleted, because deleting needs at least 2
                        // characters.
                        if (initialHexString.length > 1) {
                            initialHexString.deleteCharAt(initialHexString.length - 1)
                            findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                                String.format("%s", initialHexString)
                            setColorToTemplate(initialHexString.toString())
                        }
                    }
                }
            }
        })
    }

    /**
     * Reset to "#" each time the add-color button opens the hex keypad.
     */
    private var initialHexString = java.lang.StringBuilder("#")

    /**
     * Color.parseColor serves as validation: an invalid code throws before any widget changes and
     * is only logged. The target is chosen by the palette list's tag, which openColorController
     * and the text color button set to the same value as the picker's tag.
     */
    private fun setColorToTemplate(colorCode: String) {
        try {
            Color.parseColor(colorCode)
            when (findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).tag) {
                BackgroundWidget::class.java.simpleName -> {
                    currentPage?.frameView?.setBackgroundTempColor(colorCode)
                }

                TextWidget::class.java.simpleName -> {
                    setColorToTextWidget(colorCode)
                }

                ShapeWidget::class.java.simpleName -> {
                    shapeWidget?.setColor(colorCode)
                        ?: toast("Please select shape")
                }

                StickerWidget::class.java.simpleName -> {
                    stickerWidget?.tempTint = colorCode
                }
            }
        } catch (ex: Exception) {
            Logger.e(
                msg = "Please choose valid hex color"
            )
        }
    }

    /**
     * Tapping a shape in the list adds a shape with that drawable resource to the current page's
     * frame.
     */
    private fun initiateShapePalateAdapter() {
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvShapes).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        shapePalatesAdapter = ShapesPalatesAdapter(this)
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvShapes).adapter =
            shapePalatesAdapter


        shapePalatesAdapter.setListener(object : ShapesPalatesAdapter.ItemClickListener {
            override fun onShapeClicked(resource: Int) {
                addShape(resource)
            }
        })
    }

    /**
     * Builds a fresh, empty adapter and attaches it to the pager before loading. An offscreen
     * limit of 10 keeps up to 10 pages on each side alive, which covers the 10-page maximum, so
     * getAllPages and the export code can reach every page's frame. loadEditor is called before
     * the page-change listener is added.
     */
    private fun initiateViewPager(templateId: String? = null, draftId: String? = null) {

        Logger.d("ActivityLifeCycleEvents", "initiateViewPager() called with: templateId = $templateId, draftId = $draftId")
        pagerAdapter = EditorFragmentStatePagerAdapter(supportFragmentManager, ArrayList(), false)
        val viewpager: LockableViewPager = findViewById(R.id.viewpager)
        viewpager.adapter = pagerAdapter
        viewpager.offscreenPageLimit = 10
        pagerAdapter.removeAllFragments()
        viewpager.clipToPadding = false

        // The 60 dp margin and PagerTransformer control the gap between pages and how neighbouring
        // pages look while swiping.
        viewpager.pageMargin = TemplateManager.convertDpToPixel(60f, this)
        viewpager.setPageTransformer(false, PagerTransformer())

        pagerAdapter.removeAllFragments()
        pagerAdapter.notifyDataSetChanged()

        loadEditor(templateId = templateId, draftId = draftId)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Updates the page title and makes every page's media inactive whenever a different
            // page becomes current.
            override fun onPageSelected(position: Int) {

                findViewById<MaterialTextView>(R.id.tvPage).text = pagerAdapter.getPageTitle(position)
                pagerAdapter.currentFragment
                handleMedia(false)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Hide the vertical label while the user drags between pages
                val visibility = if (state == ViewPager.SCROLL_STATE_DRAGGING) View.GONE else View.VISIBLE

                findViewById<VerticalTextView>(R.id.verticalTextView).visibility = visibility
            }
        })
    }

    // Deselects all widgets on every page and tells each page's frame whether it is active.
    private fun handleMedia(isActive: Boolean) {
        // Returns at once for an empty pager; the adapter must already exist, because this reads
        // pagerAdapter.count directly.
        if (pagerAdapter.count <= 0) return

        for (page in getAllPages()) {
            page.frameView.deselectAllWidgets()
            page.frameView.onFragmentSelected(isActive)
        }
    }

    // Panel hosting the editing tools
    private val controller: View
        get() = findViewById(R.id.controller)

    override fun onClick(view: View) {
        when (view.id) {
            // The alignment button's tag holds the alignment the next press applies;
            // updateTextWidgetAlignment applies it and moves the tag on.
            R.id.ibTextAlign -> (view.tag as String).also { tag: String ->
                updateTextWidgetAlignment(view, tag)
            }

            // The seekbar's tag records which text property it edits; onProgressChanged reads it
            // to send the value to the right setter.
            R.id.ibTextLineSpacing -> {
                showSeekbar(true)
                controller.findViewById<SeekBar>(R.id.seekbar).tag = R.id.ibTextLineSpacing
                controller.findViewById<SEToggleButton>(R.id.ibTextLineSpacing).also {
                    populateTemplatePropertiesOnToggle(it)
                    toggleTextSizeControlButtons(it)
                }
            }

            R.id.ibTextLetterSpacing -> {
                showSeekbar(true)
                controller.findViewById<SeekBar>(R.id.seekbar).tag = R.id.ibTextLetterSpacing
                controller.findViewById<SEToggleButton>(R.id.ibTextLetterSpacing).also {
                    populateTemplatePropertiesOnToggle(it)
                    toggleTextSizeControlButtons(it)
                }
            }

            R.id.ibTextSize -> {
                showSeekbar(true)
                controller.findViewById<SeekBar>(R.id.seekbar).tag = R.id.ibTextSize
                controller.findViewById<SEToggleButton>(R.id.ibTextSize).also {
                    populateTemplatePropertiesOnToggle(it)
                    toggleTextSizeControlButtons(it)
                }
            }

            // Every color view is tagged with the text widget's class name so the picker, palette
            // and hex keypad send colors to the selected text. The color panel's Done and Cancel
            // are hidden, because text editing is closed with tvDoneTextEditor.
            R.id.ibTextColor -> {
                showSeekbar(false)
                controller.findViewById<ColorPicker>(R.id.colorPicker).tag = TextWidget::class.java.simpleName
                controller.findViewById<RecyclerView>(R.id.rvColorPalates).tag = TextWidget::class.java.simpleName
                controller.findViewById<TextView>(R.id.tvCancelColor).tag = TextWidget::class.java.simpleName
                controller.findViewById<MaterialTextView>(R.id.tvDoneColor).tag = TextWidget::class.java.simpleName

                controller.findViewById<SEToggleButton>(R.id.ibTextColor).also {
                    populateTemplatePropertiesOnToggle(it)
                }

                controller.findViewById<ConstraintLayout>(R.id.conColorPicker).visibility = VISIBLE
                controller.findViewById<RecyclerView>(R.id.rvColorPalates).visibility = VISIBLE
                controller.findViewById<ColorPicker>(R.id.colorPicker).visibility = GONE
                controller.findViewById<RecyclerView>(R.id.rvHexPalates).visibility = GONE
                controller.findViewById<MaterialTextView>(R.id.tvDoneColor).visibility = GONE
                controller.findViewById<TextView>(R.id.tvCancelColor).visibility = GONE

                controller.findViewById<SEToggleButton>(R.id.ibTextColor).also {
                    toggleTextSizeControlButtons(it)
                }
            }

            // Starts a new hex entry from "#" and shows the keypad in place of the palette and
            // picker.
            R.id.ivAddColor -> {
                initialHexString = StringBuilder("#")
                controller.findViewById<RecyclerView>(R.id.rvColorPalates).visibility = GONE
                controller.findViewById<ColorPicker>(R.id.colorPicker).visibility = GONE
                controller.findViewById<RecyclerView>(R.id.rvHexPalates).visibility = VISIBLE
            }

            // Ignored while the text controller is visible. Otherwise it keeps the temporary edits
            // of the widget kind named by the Done button's tag; a shape with nothing selected
            // gives a toast. It then records the fixed value "#00000000" in analytics and closes
            // the panel.
            R.id.tvDoneColor ->
                controller.findViewById<LinearLayout>(R.id.llTextController).also {
                    if (it.visibility != VISIBLE) {
                        with(view.tag) {
                            when {
                                this == BackgroundWidget::class.java.simpleName -> backgroundWidget?.saveEdits()
                                this == ShapeWidget::class.java.simpleName -> {
                                    shapeWidget?.also { shape -> shape.saveEdits() } ?: kotlin.run {
                                        toast("Please select shape")
                                    }
                                }
                                this == StickerWidget::class.java.simpleName -> stickerWidget?.saveEdits()
                                else -> {
                                }
                            }
                        }
                        editor.analytics.widgetColorUpdate("#00000000")
                        toggleController(false)
                    }
                }

            // deletePage runs after DeletePage has been sent, whatever the view model does with
            // it; the argument tells deletePage whether a draft is open.
            R.id.ivDelete -> {
                if (isControllerOpen()) return // clicking while a tool is open will be a no-op
                viewModel.process(DeletePage).run {
                    deletePage(providedArguments.draftId != null)
                }
            }

            // Does nothing with the panel open or with no pages. Otherwise the pages are saved to
            // preferences and the preview starts at the current pager index, passed as the showAt
            // extra.
            R.id.ivPreview -> {
                if (isControllerOpen()) return // clicking while a tool is open will be a no-op
                deselectAllViewFromVisibleEditor()
                if (pagerAdapter.count <= 0) return
                handleMedia(false)
                saveToPreference()
                startActivity(Intent(this, StoriesPreviewActivity::class.java).apply {
                    putExtra("showAt", findViewById<LockableViewPager>(R.id.viewpager).currentItem)
                })
                overridePendingTransition(R.anim.anim_slide_up, 0)
            }

            // Reverts the temporary edits of the widget kind named by the tag; a text tag reverts
            // nothing. For shapes it also deselects the widgets on the current page. The panel
            // closes in every case.
            R.id.tvCancelColor -> {
                when (view.tag) {
                    BackgroundWidget::class.java.simpleName -> {
                        backgroundWidget?.cancelEdits()
                    }
                    ShapeWidget::class.java.simpleName -> {
                        shapeWidget?.cancelEdits()
                        deselectAllViewFromVisibleEditor()
                    }
                    StickerWidget::class.java.simpleName -> {
                        stickerWidget?.cancelEdits()
                    }
                }
                toggleController(false)
            }
            // Hides the color panel, closes the controller, and records the selected text widget's
            // color in analytics when it has one.
            R.id.tvSelect, R.id.tvDoneTextEditor -> {
                controller.findViewById<ConstraintLayout>(R.id.conColorPicker).visibility = GONE
                toggleController(false)
                selectedTextWidget?.run {
                    text?.color?.let { editor.analytics.widgetColorUpdate(it) }
                }
            }
        }
    }

    /**
     * Applies the alignment named by the tag and stores the next one, so presses cycle left,
     * right, center, left; any tag other than "right" or "center" counts as left. A tag of "right"
     * applies right and stores "center".
     */
    private fun updateTextWidgetAlignment(
        view: View,
        alignment: String?,
    ) {
        view.isSelected = true
        val align =
            when (alignment) {
                "right" -> {
                    view.tag = "center"
                    controller.findViewById<SEToggleButton>(R.id.ibTextAlign)
                        .setImageResource(R.drawable.toggle_text_align_right)
                    "right"
                }

                "center" -> {
                    view.tag = "left"
                    controller.findViewById<SEToggleButton>(R.id.ibTextAlign)
                        .setImageResource(R.drawable.toggle_text_align_center)
                    "center"
                }

                else -> {
                    view.tag = "right"
                    controller.findViewById<SEToggleButton>(R.id.ibTextAlign)
                        .setImageResource(R.drawable.toggle_text_align_left)
                    "left"
                }
            }
        // Applying alignment change to selected text view
        selectedTextWidget?.updateAlignment(align)
    }

    /**
     * Only bold, caps and italic use this listener; with no text widget selected the toggle
     * changes nothing.
     */
    override fun onToggle(
        view: View?,
        isChecked: Boolean,
    ) {
        when (view?.id) {
            R.id.ibTextBold -> selectedTextWidget?.setBold(isChecked)
            R.id.ibTextCaps -> selectedTextWidget?.setCaps(isChecked)
            R.id.ibTextItalic -> selectedTextWidget?.setItalic(isChecked)
        }
    }

    /**
     * Only changes made by the user reach the text widget. Text size is clamped to at least 10, so
     * progress 4 sets size 10, while the label still shows "4 pt".
     */
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        isUser: Boolean,
    ) {
        if (isUser) {
            controller.findViewById<MaterialTextView>(R.id.tvSeekPercentage).text = "$progress pt"

            when (seekBar?.tag) {
                R.id.ibTextSize -> {
                    val size = if (progress < 10) 10 else progress
                    selectedTextWidget?.setSize(size)
                }

                R.id.ibTextLetterSpacing -> {
                    selectedTextWidget?.setLetterSpacing(progress)
                }

                R.id.ibTextLineSpacing -> {
                    selectedTextWidget?.setLineSpacing(progress)
                }
            }
        }
        seekBar?.progress = progress
    }

    /**
     * First makes every page's media inactive. With pages present, confirming removes the current
     * one, moves the pager to the position the adapter returns, reattaches the adapter to refresh
     * it, and shows the empty state when no pages remain. With no pages there is only a message.
     */
    private fun deletePage(draft: Boolean) {
        handleMedia(false)
        if (pagerAdapter.count > 0) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.msg_on_delete_editor_page))
                .setNegativeButton(getString(R.string.no), DeletePageDismissListener1)
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    dialog?.dismiss()
                    val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
                    val tvPage = findViewById<MaterialTextView>(R.id.tvPage)
                    viewpager.currentItem =
                        pagerAdapter.deleteTemplateAndGetPosition(viewpager.currentItem)
                    viewpager.adapter = pagerAdapter
                    viewpager.adapter?.notifyDataSetChanged()
                    tvPage.text = pagerAdapter.getPageTitle(viewpager.currentItem)
                    if (pagerAdapter.count <= 0) {
                        handleNoTemplates(draft)
                    }
                }.create().show()
        } else {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_on_no_template_while_delete))
                .setPositiveButton(getString(R.string.ok), DeletePageDismissListener3)
                .create().show()
        }
    }

    /**
     * Posted to the root view, so it runs after the current work on the main thread. It shows the
     * no-template title, hides delete, preview and the toolbox button, and clears the saved
     * snapshot and page media.
     */
    private fun handleNoTemplates(draft: Boolean = false) {
        findViewById<ConstraintLayout>(R.id.root).post {
            findViewById<MaterialTextView>(R.id.tvPage).text = getString(R.string.no_template)
            findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivPreview).visibility = View.GONE
            toggleFabVisibility(false)
            clearTemplates()
            getAllPages().cleanupMedia()
        }
    }

    /**
     * Stops at the 10-page limit; otherwise it opens the template browser with
     * REQUEST_TEMPLATE_ADD and the filter and collection the editor was opened with, and the pick
     * comes back through onActivityResult.
     */
    private fun openTemplates() {
        handleMedia(false)
        if (hasMaxTemplateCountReached()) return
        val filter = providedArguments.filter
        val itemId = providedArguments.itemId
        navigateToHome(true, REQUEST_TEMPLATE_ADD, filter, itemId)
    }

    // The editor holds at most 10 templates
    private fun hasMaxTemplateCountReached() : Boolean {
        // The limit check also shows the limit dialog, so callers only need to return when it is
        // true.
        val result = pagerAdapter.count >= 10
        if (result) showTemplateLimitDialog()
        return result
    }

    /**
     * The limit is checked before the progress dialog appears, and the pages are saved to
     * preferences before copying starts. The page index is read once and passed to both jobs.
     * Media copying runs on IO and the UI copy on Main as separate coroutines, with no ordering
     * between them.
     */
    private fun duplicateCurrentTemplate() {
        if (hasMaxTemplateCountReached()) return

        progressDialog = ProgressDialog(
            this,
            getString(R.string.loading_template)
        )
        progressDialog.show()

        // With no current page the dialog is dismissed and nothing is saved or duplicated.
        val currentPage = currentPage ?: run {
            progressDialog.dismiss()
            return
        }

        saveToPreference()

        val pageIndex = currentPageIndex

        currentPage.frameView.template?.let { template ->

            template.media?.let { media ->

                lifecycleScope.launch(Dispatchers.IO) {
                    duplicateTemplateMedia(media, pageIndex, this@StoriesEditorActivity)
                }
            }

            lifecycleScope.launch(Dispatchers.Main) {
                duplicateTemplateUi(template, pageIndex, this@StoriesEditorActivity)
            }
        }
    }

    /**
     * Adds every template and jumps to the last one with animation; callers pass at least two
     * templates, and last() would throw on an empty list. Only the last template is recorded in
     * analytics, and only when it belongs to a named collection.
     */
    private fun onTemplatesLoaded(templates: List<Template>) {
        val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
        pagerAdapter.addTemplates(templates.toMutableList())
        val lastTemplate = templates.last()
        viewpager.setCurrentItem(templates.lastIndex, true)
        if (pagerAdapter.count > 0) {
            findViewById<MaterialTextView>(R.id.tvPage).text = pagerAdapter.getPageTitle(viewpager.currentItem)
            findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivPreview).visibility = View.VISIBLE
        }
        // Analytics
        if (lastTemplate.collection?.name != null) {
            editor.analytics.templateOpen(lastTemplate.name)
        }
    }

    /**
     * Shows the toolbox button even when nothing is added. A null template, or one whose uniqueId
     * matches a page already open, is skipped, which prevents duplicate pages. Otherwise the
     * template is given its index, inserted at addAt, and made the current page.
     */
    fun onTemplateLoaded(template: Template?, addAt: Int) {
        toggleFabVisibility(true)
        template?.takeIf {
            getAllPages().templates().find { file -> file.uniqueId == it.uniqueId } == null
        }?.also {
            val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
            it.indexInEditor = addAt
            pagerAdapter.addTemplate(addAt, it)
            viewpager.setCurrentItem(addAt, true)
            if (pagerAdapter.count > 0) {
                findViewById<MaterialTextView>(R.id.tvPage).text = pagerAdapter.getPageTitle(viewpager.currentItem)
                findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivPreview).visibility = View.VISIBLE
            }
            // Analytics
            if (it.collection?.name != null) {
                editor.analytics.templateOpen(it.name)
            }
        }
    }

    /**
     * Appends after the existing pages: with 3 pages, the new template goes to index 3.
     */
    private fun onTemplateLoaded(template: Template?) {
        onTemplateLoaded(template, pagerAdapter.count)
    }

    /**
     * With neither id there is nothing to load, and only a showing progress dialog is dismissed;
     * progressDialog must already be initialized. Otherwise LoadTemplates is sent, and the pages
     * arrive later through renderViewState.
     */
    private fun loadEditor(templateId: String? = null, draftId: String? = null) {
        if (draftId == null && templateId == null) {
            if (progressDialog.isShowing) progressDialog.dismiss()
        } else
            viewModel.process(LoadTemplates(templateId, draftId))
    }

    private fun toggleFabVisibility(visible: Boolean) {
        if (visible) findViewById<FloatingActionButton>(R.id.open_toolbox).show()
        else findViewById<FloatingActionButton>(R.id.open_toolbox).hide()
    }

    /**
     * Called when the controller closes; in the Done branch this runs after saveEdits, so kept
     * background edits have already been passed to the widget.
     */
    private fun undoOnToggleFabState() {
        if (currentPage != null) {
            currentPage?.frameView?.cancelBackgroundEdits()
        }
    }

    /**
     * Null when the adapter is missing or empty, or when the current fragment is not a
     * FragmentEditorPage.
     */
    private val currentPage: FragmentEditorPage?
        get() = (if (!::pagerAdapter.isInitialized || pagerAdapter.count == 0) null else pagerAdapter.currentFragment) as? FragmentEditorPage

    /**
     * -1 when there is no current page; otherwise the position the adapter reports for that
     * fragment.
     */
    private val currentPageIndex: Int
        get() = currentPage?.let { pagerAdapter.getItemPosition(it) }
            ?: -1

    /**
     * Returns null unless the current page's fragment is added, so panel actions are not applied
     * to a page that is not attached.
     */
    private val shapeWidget: ShapeWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.selectedShapeWidget
            }
            return null
        }

    /**
     * Same added-fragment check as shapeWidget; public so code outside this class can reach the
     * text widget being edited.
     */
    val selectedTextWidget: TextWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.selectedTextWidget
            }
            return null
        }

    private val stickerWidget: StickerWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.selectedStickerWidget
            }
            return null
        }

    private val backgroundWidget: BackgroundWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.backgroundWidget
            }
            return null
        }

    /**
     * Always hides the color panel; the seekbar and its point label are shown or hidden together.
     */
    private fun showSeekbar(show: Boolean) {
        findViewById<View>(R.id.controller).findViewById<ConstraintLayout>(R.id.conColorPicker).visibility = View.GONE
        if(show) {
            findViewById<View>(R.id.controller).findViewById<SeekBar>(R.id.seekbar).visibility = View.VISIBLE
            findViewById<View>(R.id.controller).findViewById<MaterialTextView>(R.id.tvSeekPercentage).visibility = View.VISIBLE
        } else{
            findViewById<View>(R.id.controller).findViewById<SeekBar>(R.id.seekbar).visibility = View.GONE
            findViewById<View>(R.id.controller).findViewById<MaterialTextView>(R.id.tvSeekPercentage).visibility = View.GONE
        }
    }

    /**
     * Works like a radio group among size, letter spacing, line spacing and color: the other three
     * are deselected and the pressed button flips, so pressing the same button twice leaves it
     * unselected.
     */
    private fun toggleTextSizeControlButtons(isSelectedView: SEToggleButton) {
        val controller = findViewById<View>(R.id.controller)
        val listSEToggleButtons = arrayOf<SEToggleButton>(
            controller.findViewById(R.id.ibTextSize), controller.findViewById(R.id.ibTextLetterSpacing),
            controller.findViewById(R.id.ibTextLineSpacing), controller.findViewById(R.id.ibTextColor)
        )

        for (i in listSEToggleButtons.indices) {
            if (listSEToggleButtons[i].id != isSelectedView.id) {
                listSEToggleButtons[i].isSelected = false
            }
        }

        isSelectedView.isSelected = !isSelectedView.isSelected
    }

    /**
     * Loads the selected text's value into the seekbar with that property's range: size up to 80,
     * spacing up to 50. max is set before progress, so a size of 100 shows as 80. The label always
     * shows the seekbar's progress, so on the color button it repeats the last value.
     */
    private fun populateTemplatePropertiesOnToggle(isSelectedView: SEToggleButton) {
        selectedTextWidget?.let { textWidget ->
            textWidget.text?.let { ts ->
                val controller = findViewById<View>(R.id.controller)
                when (isSelectedView.id) {
                    R.id.ibTextSize -> {
                        controller.findViewById<SeekBar>(R.id.seekbar).apply {
                            max = 80
                            progress = ts.textSize.toInt()
                        }
                    }
                    R.id.ibTextLetterSpacing -> {
                        controller.findViewById<SeekBar>(R.id.seekbar).apply {
                            max = 50
                            progress = ts.charSpacing.toInt()
                        }
                    }
                    R.id.ibTextLineSpacing -> {
                        controller.findViewById<SeekBar>(R.id.seekbar).apply {
                            max = 50
                            progress = ts.lineSpacing.toInt()
                        }
                    }
                    R.id.ibTextColor -> {
                        controller.findViewById<TextView>(R.id.tvColorCode).text = ts.color
                    }
                }

                val progress = controller.findViewById<SeekBar>(R.id.seekbar).progress
                controller.findViewById<MaterialTextView>(R.id.tvSeekPercentage).text = "${progress} pt"
            }
        }
    }

    private fun addText() {
        // Adds a text widget to the current page's frame; with no current page nothing happens.
        currentPage?.let { it.frameView?.addTextWidget() }
    }

    private fun addShape(resourceId: Int) {
        currentPage?.let { it.frameView?.addShape(resourceId) }
    }

    /**
     * Ignored while the panel is open; otherwise the panel is closed and the storage permission
     * check that leads to the export dialog starts.
     */
    private fun promptExport() {
        if (isControllerOpen())
            return

        toggleController(false)
        showPermissionDialogForExport()
    }

    /**
     * Makes every page's media inactive and prepares the transparent video cache, then shows the
     * export choices for the current page, the page count and the pages with video. The user's
     * choice goes to saveAndExport.
     */
    private fun showExportDialog() {
        handleMedia(false)
        createExportVideoCache()

        showDialogFragment(
            this, ExportDialog.newInstance(
                PageInfo(
                    pageIndex = currentPageIndex,
                    pages = getAllPages().size, videoPages = getAllPages().templatesWithVideos()
                )
            ).apply {
                onShareSelection = { shareType, pages ->
                    this@StoriesEditorActivity.saveAndExport(shareType, pages)
                }
            }, "export"
        )
    }

    /**
     * The processing dialog cannot be cancelled and keeps the screen on until dismissProgress
     * turns that off.
     */
    private fun showExportProcessingDialog() {
        progressDialog = ProgressDialog(context = this, message = "Processing...", hideProgress = false)
        progressDialog.show()
        progressDialog.setCancelable(false)
        findViewById<ConstraintLayout>(R.id.root).rootView.keepScreenOn = true

    }

    /**
     * While a video export is running the dialog stays up, but keepScreenOn is always turned off.
     */
    fun dismissProgress() {
        if (!isVideoExportRunning)
            progressDialog.dismiss()

        findViewById<ConstraintLayout>(R.id.root).rootView.keepScreenOn = false
    }

    /**
     * Shows the processing dialog and strips each frame's progress view on Main, then waits 20 ms
     * so that work can run. Page rendering is launched on Main for one page or for all pages, with
     * a shared BooleanRef for download failures. It then waits a fixed 3000 ms, with no join on
     * those jobs, before saveAndGetUriOfStories collects the results.
     */
    internal suspend fun generateStories(pages: PageSelection, cb: (List<String>, List<TemplateVideo>) -> Unit) {

        this.lifecycleScope.launch(Dispatchers.Main) {
            showExportProcessingDialog()

            getAllPages().forEach {
                it.frameView.removeProgress()
            }
        }

        delay(20)

        val isImageDownloadFail = Ref.BooleanRef()
        if (pages is PageSelection.Single) {
            getAllPages()[pages.pageNumber].let {
                lifecycleScope.launch(Dispatchers.Main) {
                    generateSinglePage(isImageDownloadFail, it)
                }
            }
        } else {
            getAllPages().forEach {
                lifecycleScope.launch(Dispatchers.Main) {
                    generateEachPage(isImageDownloadFail, it)
                }
            }
        }
        delay(3000)
        saveAndGetUriOfStories(pages = pages, cb = cb)
    }

    /**
     * Runs the whole export on the Default dispatcher, so saveAndExportJob must switch to Main for
     * UI work itself.
     */
    private fun saveAndExport(shareType: String, pages: PageSelection) {
        this.lifecycleScope.launch(Dispatchers.Default) {
            saveAndExportJob(this@StoriesEditorActivity, pages, shareType)
        }
    }

    /**
     * Prepares the selected pages for video export on Main, then marks the export as running. With
     * no videos it finishes at once and runs cb. Otherwise it collects frames containing video,
     * stops if any referenced media file is missing, and starts one tagged job per video,
     * finishing when every tag's work is done.
     */
    internal fun onVideoExport(pages: PageSelection, videos: List<TemplateVideo>, cb: () -> Unit) {
        if (pages is PageSelection.Single) {
            getAllPages()[pages.pageNumber].let {
                this.lifecycleScope.launch(Dispatchers.Main) {
                    onVideoExportFirstPage(it)
                }
            }
        } else {
            getAllPages().forEach {
                this.lifecycleScope.launch(Dispatchers.Main) {
                    onVideoExportEachPage(it)
                }
            }
        }

        this.isVideoExportRunning = true

        if (videos.isEmpty()) {
            this.onVideoExportFinish(cb)
            return
        }

        val uuids = arrayListOf<String>()
        val workTagFlags = hashMapOf<String, Boolean>()

        // Holds only the frames whose media includes video; for a single-page selection that is at
        // most one frame.
        var frames = mutableListOf<FrameView>()

        if (pages is PageSelection.Single) {
            val frameView = getAllPages()[pages.pageNumber].frameView
            if (frameView.checkMediaHasVideo()) {
                frames.add(frameView)
            }
        } else {
            getAllPages().forEach {
                if (it.frameView.checkMediaHasVideo()) {
                    frames.add(it.frameView)
                }
            }
        }

        var doAllVideosExist = true

        // Media with empty imageData is not checked; any other media whose file is missing on disk
        // marks the export as unable to proceed.
        for (i in frames) {
            val videoMedia = VideoUtils.getVideoMediaList(i)
            videoMedia.filter { media ->
                if (!media.imageData.isNullOrEmpty()) {
                    !File(media.imageData!!).exists()
                } else {
                    false
                }
            }.forEach {
                doAllVideosExist = false
            }
        }

        // This returns before any export job starts, after finishing the export state; cb is not
        // passed on this path, so nothing is shared.
        if (!doAllVideosExist) {
            this.onVideoExportFinish {}
            this.showFailedToLoadMedia()
            return
        }

        // One id per video. Each id is built from the tag, the current time in milliseconds and a
        // random Int, and starts as false in workTagFlags.
        for (i in 0 until videos.size) {
            // Uses the lazy TAG property, not the companion constant. Two ids made in the same
            // millisecond still differ by their random Int.
            val id = TAG + System.currentTimeMillis() + Random.nextInt()
            uuids.add(id)
            workTagFlags[id] = false
        }

        // Starts one export job per id and video for the selected fragments; the returned list is
        // observed below, one LiveData per job.
        val jobsList = VideoWorkerUtils.startVideoExport(
            this.getVideoFragments(pages),
            uuids,
            videos,
            this
        ).toList()

        // All jobs share one observer and the same workTagFlags map, which is keyed by the ids above.
        val observer = this.workInfosObserver(workTagFlags, cb)

        for (job in jobsList) {
            job.observe(this, observer)
        }
    }

    /**
     * Shown when media referenced by a video page is missing; onVideoExport has already finished
     * the export state before this appears.
     */
    private fun showFailedToLoadMedia() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.str_err_failed_media))
            setPositiveButton(getString(R.string.ok), FailedToLoadMediaDismissListener)
        }.create().show()
    }

    /**
     * Clears the running flag before dismissProgress runs on Main, so the dialog is really
     * dismissed. Each frame leaves export mode through onExport(false), and cb runs through
     * StoriesEditorVideoExportFinish in its own coroutine.
     */
    private fun onVideoExportFinish(cb: () -> Unit) {
        isVideoExportRunning = false
        lifecycleScope.launch(Dispatchers.Main) {
            getAllPages().forEach { it.frameView.onExport(false) }
            dismissProgress()
        }
        lifecycleScope.launch {
            StoriesEditorVideoExportFinish(cb)
        }
    }

    /**
     * Every job's LiveData feeds this one observer and one map. A tag turns true when its work
     * reaches a finished state (succeeded, failed or cancelled). With tags a, b, c and only a and
     * b finished, the map still holds false; once c finishes, onVideoExportFinish runs.
     */
    private fun workInfosObserver(workTagFlags: HashMap<String, Boolean>, cb: () -> Unit) =
            Observer<List<WorkInfo>> { t: List<WorkInfo>? ->
                if (t == null || t.isEmpty()) return@Observer
                t.forEach { workInfo ->
                    workInfo.tags.forEach {
                        if (workTagFlags.containsKey(it)) {
                            if (workInfo.state.isFinished) {
                                Logger.e(TAG, "Tag - $it")
                                workTagFlags.put(it, true)
                            }
                        }
                        Logger.e(TAG, "" + workInfo.state.name)
                    }
                }
                // Finish only once every tracked work tag has completed
                if (!workTagFlags.containsValue(false)) {
                    onVideoExportFinish(cb)
                }
            }

    /**
     * Counts every page in the pager, not just the selected ones. That count goes to
     * checkForAppReview and to one analytics event per page, along with the page's template name
     * ("" when none) and whether it contains video.
     */
    private fun recordExportEvent(shareType: String) {
        val allFragments = pagerAdapter.getAllFragments()
        val storiesExported = allFragments.size
        checkForAppReview(export = storiesExported)
        allFragments.forEach {
            val tmplName = it.template?.name ?: ""
            val containsVideo = it.frameView.checkMediaHasVideo()
            when (shareType) {
                "Instagram" ->
                    editor.analytics.instagramExport(tmplName, storiesExported, containsVideo)
                "TikTok" ->
                    editor.analytics.tiktokExport(tmplName, storiesExported, containsVideo)
                "Snapchat" ->
                    editor.analytics.snapchatExport(tmplName, storiesExported, containsVideo)
                "Device" ->
                    editor.analytics.galleryExport(tmplName, storiesExported, containsVideo)
                "Talsalio" ->
                    editor.analytics.talsalioExport(tmplName, storiesExported, containsVideo)
            }
        }
    }

    /**
     * A single-page selection saves only that page; otherwise every page is saved with its index.
     * The two lists here are shared by all callbacks, which pass the collected images and videos
     * to cb.
     */
    private suspend fun saveAndGetUriOfStories(pages: PageSelection, cb: (List<String>, List<TemplateVideo>) -> Unit) {
        val exportedImages = mutableListOf<String>()
        val exportedVideos = mutableListOf<TemplateVideo>()

        when (pages) {
            is PageSelection.Single -> {
                val page = getAllPages()[pages.pageNumber]
                saveStoryUri(page, SaveAndGetUriOfStoriesCallback(exportedImages, exportedVideos, cb))
            }
            else -> {
                getAllPages().forEachIndexed { idx, page ->
                    saveStoryUri(page, SaveAndGetUriOfStoriesItemCallback(idx, this@StoriesEditorActivity, exportedImages, exportedVideos, cb))
                }
            }
        }
    }

    /**
     * Checks whether any of the page's media widgets is a video, then launches the save on Main
     * and returns before it completes. With a null page nothing is launched, so cb is never called
     * for it.
     */
    private suspend fun saveStoryUri(page: FragmentEditorPage?, cb: (List<String>, List<String>) -> Unit) {
        val exportedVideos = mutableListOf<String>()
        val exportedImages = mutableListOf<String>()

        if (page != null) {
            var hasVideo = false
            page.frameView.mediaWidgetList.values.forEach {
                if (it.isVideoWidget()) hasVideo = true
            }

            lifecycleScope.launch(Dispatchers.Main) {
                saveStoryUriCoroutine(this@StoriesEditorActivity, page, hasVideo, exportedVideos, exportedImages, cb)
            }
        }
    }

    /**
     * Records the export, then removes from the images any path containing ".image". The progress
     * dialog is dismissed on Main, the files are registered with MediaStore, and the result goes
     * to the Instagram or Snapchat dialog or, for other targets, to shareViewModel.
     */
    internal fun share(shareType: String, images: List<String>, videos: List<TemplateVideo>) {
        recordExportEvent(shareType)
        val exportedImages = images.toMutableList()
        val exportedVideo = images.toMutableList()

        val iterator = exportedVideo.iterator()
        while (iterator.hasNext()) {
            val video = iterator.next()
            if (video.contains(".image")) {
                exportedImages.remove(video)
            }
        }
        exportedVideo.clear()

        lifecycleScope.launch(Dispatchers.Main) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }

        // Installs a VmPolicy built with no detections, which replaces any existing StrictMode VM
        // policy for the process.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        scanFolder(exportedImages, videos)

        lifecycleScope.launch(Dispatchers.Main) {
            val exportedVideos = getExportedVideos(videos)
            when (shareType) {
                "Instagram" -> showInstagramShareDialog(exportedImages, exportedVideos)
                "Snapchat" -> showSnapchatShareDialog(exportedImages, exportedVideos)
                else -> shareViewModel.share(shareType, exportedImages, exportedVideos)
            }
        }
    }

    /**
     * Maps each exported video to its uri string, in the same order.
     */
    fun getExportedVideos(videos: List<TemplateVideo>): List<String> {
        val exportedVideos = mutableListOf<String>()
        videos.forEach { video -> exportedVideos.add(video.uri) }
        return exportedVideos
    }

    /**
     * Allowed leads to the export dialog; denied leads to a rationale dialog that can ask again;
     * permanently denied leads to a dialog pointing to the app's settings.
     */
    private fun showPermissionDialogForExport() {
        handleMedia(false)

        KotlinPermissions.with(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onAccepted { showExportDialog() }
                .onDenied { showRationalPermissionDialogForExport() }
                .onForeverDenied {
                    showPermissionSettingDialog(getString(R.string.msg_on_permission_never_ask))
                }
                .ask()
    }

    /**
     * Cannot be dismissed by tapping outside; Allow runs the permission request again and Cancel
     * goes to RationalExportPermissionDismissListener.
     */
    private fun showRationalPermissionDialogForExport() {
        handleMedia(false)
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.msg_on_permission_denied))
                .setNegativeButton(getString(R.string.cancel), RationalExportPermissionDismissListener)
                .setPositiveButton(getString(R.string.allow)) { _, _ -> showPermissionDialogForExport() }
                .create()
                .show()
    }

    /**
     * The settings button opens the application details screen for the package named in the Uri,
     * as a new task that is kept out of history and recents.
     */
    private fun showPermissionSettingDialog(message: String) {
        handleMedia(false)
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.app_settings) { dialog, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:com.talsalio.storiesedit")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, PermissionSettingDismissListener)
            .create().show()
    }

    /**
     * With no text widget selected the color is dropped.
     */
    private fun setColorToTextWidget(colorCode: String) {
        val selectedTextWidget = selectedTextWidget
        selectedTextWidget?.updateColor(colorCode)
    }

    /**
     * Fills the panel from the widget's current values first. If the keyboard tab is not selected,
     * it hides the edit and color views, requests the keyboard for the widget's edit text and
     * selects the keyboard tab. It then shows only the text controller, scrolls the text into view
     * and opens the panel.
     */
    fun openToolBoxForTextWidget(viewModel: TextWidgetViewModel) {
        populateToolBoxPropertiesForTextWidget(viewModel)
        showBottomBar(false)
        val controller = findViewById<View>(R.id.controller)
        if (controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).selectedTabPosition!= 0) {
            controller.findViewById<LinearLayout>(R.id.llEditor).visibility = View.GONE
            controller.findViewById<ConstraintLayout>(R.id.conColorPicker).visibility =
                View.GONE
            val selectedTextWidget = selectedTextWidget
            showSoftKeyboard(selectedTextWidget?.editText)
            controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).getTabAt(0)?.select()
        }

        val llTextController = controller.findViewById<LinearLayout>(R.id.llTextController)
        llTextController.visibility = View.VISIBLE

        val llShapesController = controller.findViewById<LinearLayout>(R.id.llShapesController)
        llShapesController.visibility = View.GONE

        val conColorPicker = controller.findViewById<ConstraintLayout>(R.id.conColorPicker)
        conColorPicker.visibility = View.GONE

        val rvColorPalates = controller.findViewById<RecyclerView>(R.id.rvColorPalates)
        rvColorPalates.visibility = View.GONE

        val picker = controller.findViewById<ColorPicker>(R.id.colorPicker)
        picker.visibility = View.GONE

        val colorButton = controller.findViewById<SEToggleButton>(R.id.ibTextColor)
        colorButton.setSelected(false)

        // Bring the edited text into view
        val selectedTextWidget = selectedTextWidget
        selectedTextWidget?.editText?.let {
            findViewById<ScrollView>(R.id.scroll).smoothScrollTo(it.x.toInt(), it.y.toInt())
        }

        toggleController(true)
    }

    /**
     * Detaches the font listener while it selects the tab for the widget's font, so the widget's
     * own font is not applied again or recorded; it reattaches the listener at the end even when
     * there is no UI model. A null typeface is looked up as an empty name.
     */
    private fun populateToolBoxPropertiesForTextWidget(viewModel: TextWidgetViewModel) {
        val textUiModel = viewModel.getLiveData().value
        textUiModel?.let {
            onTextWidgetSelected(false)

            val findFontPositionByName = FontUtils.findFontPositionByName(it.typeface ?: "")
            val controller = findViewById<View>(R.id.controller)
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher)
                .getTabAt(findFontPositionByName)?.select()

            val seekBar = findViewById<View>(R.id.controller).findViewById<SeekBar>(R.id.seekbar)
            seekBar.progress = it.textSize.toInt()
            seekBar.max = 50

            val isBold = it.fontWeight?.let { style -> FontUtils.FontStyle.isBold(style) } ?: false
            findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextBold)
                .setSelected(isBold)

            val isItalic = it.fontStyle?.let { style -> FontUtils.FontStyle.isItalic(style)} ?: false
            findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextItalic)
                    .setSelected(isItalic)

            findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextCaps)
                    .setSelected(it.isAllCaps)

            // The tag holds the alignment the toggle switches to next
            it.align?.let { align ->
                when (align) {

                    "left" -> {
                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).tag = "right"

                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).setImageResource(R.drawable.toggle_text_align_left)
                    }

                    "right" -> {
                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).tag = "center"

                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).setImageResource(R.drawable.toggle_text_align_right)
                    }

                    "center" -> {
                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).tag = "left"

                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).setImageResource(R.drawable.toggle_text_align_center)
                    }
                }

            }
        }
        onTextWidgetSelected(true)
    }

    /**
     * Opening shows the panel, locks pager swipes and hides the bottom bar. Closing an already
     * hidden panel returns at once; otherwise it restores the bar, cancels temporary background
     * edits, hides every sub-panel, unlocks swipes, sends the page's blocker view to the back and
     * deselects all widgets.
     */
    fun toggleController(open: Boolean) {
        val currentPage = currentPage
        val controller = findViewById<View>(R.id.controller)
        if (open) {
            controller.visibility = View.VISIBLE
            findViewById<LockableViewPager>(R.id.viewpager).swipeLocked = true
            showBottomBar(false)
        } else {
            if (controller.visibility == View.GONE) { //already off
                return
            }
            showBottomBar()
            undoOnToggleFabState()
            controller.visibility = View.GONE
            findViewById<LockableViewPager>(R.id.viewpager).swipeLocked = false
            val llShapesController = controller.findViewById<LinearLayout>(R.id.llShapesController)
            llShapesController.visibility = View.GONE
            val llTextController = controller.findViewById<LinearLayout>(R.id.llTextController)
            llTextController.visibility = View.GONE
            val conColorPicker = controller.findViewById<ConstraintLayout>(R.id.conColorPicker)
            conColorPicker.visibility = View.GONE
            controller.visibility = View.GONE
            currentPage?.frameView?.sendBlockerViewToBack()

            deselectAllViewFromVisibleEditor()
        }
    }

    /**
     * Needs storage permission already granted, or it starts the permission flow. Only a 9:16 page
     * can be resized; with no current page the ratio is null, so the limit message is shown
     * instead of the sheet.
     */
    internal fun openCanvasResizeBottomSheet() {
        if (KotlinPermissions.with(this)
                .permissionAlreadyAccepted(
                    this,
                    listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
        ) {

            val currentPage = currentPage
            val ratio = currentPage?.template?.ratio
            if (ratio != CanvasSize.NineSixteen.ratio) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.max_template_resize_limit_message)
                    .setTitle(R.string.str_resize)
                    .setPositiveButton(R.string.ok, StoriesEditorOpenCanvasResizeBottomSheetListener)
                    .show()
            } else {
                if (currentPage != null) {
                    EditorNavigationActions.openCanvasResizeBottomSheet(navController)
                }
            }
        } else {
            showPermissionDialogForResize()
        }
    }

    /**
     * Shown, the root gets bottom padding equal to the theme's action bar size so content stays
     * clear of the bar; hidden, the padding is 0. The toolbox button follows the bar's visibility.
     */
    private fun showBottomBar(show: Boolean = true) {
        val bottomPadding: Int = if (show) {
            complexToDimensionPixelSize(resolveAttribute(this, R.attr.actionBarSize), resources)
        } else {
            0
        }
        findViewById<ConstraintLayout>(R.id.root).setPadding(
            findViewById<ConstraintLayout>(
                R.id.root
            ).paddingLeft,
            findViewById<ConstraintLayout>(
                R.id.root
            ).paddingTop,
            findViewById<ConstraintLayout>(
                R.id.root
            ).paddingRight,
            bottomPadding
        )
        findViewById<BottomAppBar>(R.id.bottom_bar_nav_tool).visibility = if (!show) {
            View.GONE
        } else {
            View.VISIBLE
        }
        toggleFabVisibility(show)
    }


    /**
     * For an existing shape, highlights its color in the palette and deselects every other shape.
     * The shape list is turned on after openColorController, which hides it, and only when there
     * is no widget, no shape, or a shape that came from the template.
     */
    fun openShapeController(shapeWidget: ShapeWidget?) {
        showBottomBar(false)
        if (shapeWidget != null) {
            //show current color code selected on agnostic color adapter
            if (this::colorPalatesAdapter.isInitialized) {
                val color = shapeWidget.color
                findAndSelectColorByCode(color, colorPalatesAdapter)
            }

            currentPage?.frameView?.deselectAllShapeWidgetButThis(shapeWidget)
        }
        openColorController(ShapeWidget::class.java.simpleName)
        if (shapeWidget == null || shapeWidget.shape == null || shapeWidget.shape!!.isFromTemplate) {
            findViewById<View>(R.id.controller).findViewById<LinearLayout>(R.id.llShapesController).visibility =
                View.VISIBLE
        }
    }


    fun openBackgroundColorController() {
        openColorController(BackgroundWidget::class.java.simpleName)
    }

    fun openStickerColorController() {
        openColorController(StickerWidget::class.java.simpleName)
    }

    /**
     * Holds the values the editor was opened with. Each update overload overwrites every field, so
     * a missing key becomes null, and sortOrder is the stored number plus 1: 3 becomes 4 and a
     * missing value becomes 1.
     */
    data class ProvidedArguments(
        var templateId: String? = null,
        var templates: List<Template>? = null,
        var templatesRes: TemplateListResponse? = null,
        var draftId: String? = null,
        var draftName: String? = null,
        var itemId: String? = null,
        var sortOrder: Int = 0,
        var filter: FilterMode? = null,
    ) {

        /**
         * Reads from the intent, including the template list response under "templates"; the
         * collection id comes from KEY_CURRENT_INDEX.
         */
        fun update(intent: Intent?) {
            sortOrder = (intent?.getIntExtra(KEY_SORT_NUMBER, 0) ?: 0) + 1
            templatesRes = (intent?.getSerializableExtra("templates") as? TemplateListResponse)
            templateId = intent?.getStringExtra(KEY_TEMPLATE_ID)
            draftId = intent?.getStringExtra(KEY_DRAFT_ID)
            draftName = intent?.getStringExtra(KEY_DRAFT_NAME)
            itemId = intent?.getStringExtra(KEY_CURRENT_INDEX)
            filter = (intent?.getSerializableExtra(KEY_FILTER) as? FilterMode)
        }

        /**
         * Reads from a Bundle; templates come from the KEY_SAVE_BUNDLE array, which handleSave
         * writes, instead of from the template list response.
         */
        fun update(restore: Bundle?) {
            sortOrder = (restore?.getInt(KEY_SORT_NUMBER, 0) ?: 0) + 1
            templates = (restore?.getSerializable(KEY_SAVE_BUNDLE) as? Array<Template>)?.toList()
            templateId = restore?.getString(KEY_TEMPLATE_ID)
            draftId = restore?.getString(KEY_DRAFT_ID)
            draftName = restore?.getString(KEY_DRAFT_NAME)
            itemId = restore?.getString(KEY_CURRENT_INDEX)
            filter = (restore?.getSerializable(KEY_FILTER) as? FilterMode)
        }

        /**
         * Changes only the draft id, leaving the other fields as they are.
         */
        fun update(draftId: String?) {
            this.draftId = draftId
        }
    }

    /**
     * Shows the palette with Done and Cancel and hides the text controller, shape list, picker and
     * hex keypad. The tag is set on Cancel, the palette, the picker and Done alike, so every color
     * handler sends its color to the same widget kind.
     */
    fun openColorController(tag: String) {
        findViewById<View>(R.id.controller).apply {
            findViewById<ConstraintLayout>(R.id.conColorPicker).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(R.id.rvColorPalates).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llShapesController).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTextController).visibility = View.GONE
            findViewById<ColorPicker>(R.id.colorPicker).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvHexPalates).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.tvDoneColor).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCancelColor).apply {
                visibility = View.VISIBLE
                this.tag = tag
            }
            findViewById<RecyclerView>(R.id.rvColorPalates).apply {
                this.tag = tag
            }
            findViewById<ColorPicker>(R.id.colorPicker).apply {
                this.tag = tag
            }
            findViewById<MaterialTextView>(R.id.tvDoneColor).apply {
                this.tag = tag
            }
        }
        toggleController(open = true)
    }

    /**
     * Once permission is granted it calls openCanvasResizeBottomSheet again, which checks the
     * permission and the page ratio before opening the sheet.
     */
    private fun showPermissionDialogForResize() {
        KotlinPermissions.with(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onAccepted { openCanvasResizeBottomSheet() }
            .onDenied { showRationalPermissionDialogForResize() }
            .onForeverDenied {
                val string = getString(R.string.str_resize_perms_never_ask)
                showPermissionSettingDialog(string)
            }
            .ask()
    }

    /**
     * Cannot be dismissed by tapping outside; Allow runs the resize permission request again.
     */
    private fun showRationalPermissionDialogForResize() {
        handleMedia(false)
        AlertDialog.Builder(this).setCancelable(false)
            .setMessage(getString(R.string.str_resize_perms_denied))
            .setNegativeButton(getString(R.string.cancel), RationalResizePermissionDismissListener)
            .setPositiveButton(getString(R.string.allow)) { _, _ ->
                showPermissionDialogForResize()
            }.create().show()
    }

    /**
     * Deselects all widgets on the currently visible editor page.
     */
    private fun deselectAllViewFromVisibleEditor() {
        currentPage?.frameView?.deselectAllWidgets()
    }

    /**
     * Only successful results for request code 345 are handled; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TEMPLATE_ACTIVITY_RESULT_CODE -> handleTemplateSelectionResult(data)
            }
        }
    }

    /**
     * The current draft id is put into the returned intent before update reads it, so the chosen
     * template loads into the draft already open rather than a new one.
     */
    private fun handleTemplateSelectionResult(data: Intent?) {
        if (data != null) {
            providedArguments.update(data.putExtra(KEY_DRAFT_ID, providedArguments.draftId))
            loadEditor(providedArguments.templateId, providedArguments.draftId)
        }
    }

    /**
     * Runs only when storage permission is already granted; any exception is swallowed, so the
     * export dialog still opens.
     */
    private fun createExportVideoCache() {
        val permission = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (KotlinPermissions.with(this).permissionAlreadyAccepted(this, permission)) {
            try {
                VideoUtils.createTransparentVideoCache(this)
            } catch (e: Exception) {

            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

}
