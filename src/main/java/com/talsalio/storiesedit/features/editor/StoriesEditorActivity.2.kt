package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.resize.view.CanvasResizeViewEvent
import com.talsalio.storiesedit.editor.view.AddSticker
import com.talsalio.storiesedit.editor.view.ClearTemplates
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
import com.talsalio.storiesedit.editor.view.ShowPromptForDraftStorage
import com.talsalio.storiesedit.editor.view.ShowPromptForTemplateStorage
import com.talsalio.storiesedit.editor.view.ShowUpgradeModal
import com.talsalio.storiesedit.editor.view.Toast
import com.talsalio.storiesedit.editor.view.ToggleController
import com.talsalio.storiesedit.editor.view.ToolboxEffect
import com.talsalio.storiesedit.editor.view.TrapDraftChanges
import com.talsalio.storiesedit.editor.view.UpdateDraftId
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.utility.cleanupMedia
import com.talsalio.storiesedit.utility.templates
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widget.LockableViewPager
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgetmodels.text.TextWidgetViewModel
import com.talsalio.storiesedit.widgets.SEToggleButton
import kotlinx.coroutines.launch

class StoriesEditorActivity :
    StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    companion object {
        private const val TAG = "ActivityLifeCycleEvents"
        private const val KEY_SAVE_BUNDLE = "key_save_bundle"
        private const val KEY_DRAFT_NAME = "key_draft_name"
    }

    private var navController: NavController? = null
    private lateinit var pagerAdapter: EditorFragmentStatePagerAdapter
    private var progressDialog: ProgressDialog? = null

    /**
     * Stores the current pages and both ids so a later onCreate restores from prefs first.
     */
    fun saveToPreference() {
        val list = getAllPages().templates()
        prefs.unfinishedTemplates = list
        prefs.unsavedTemplateId = providedArguments.templateId
        prefs.unsavedDraftId = providedArguments.draftId
    }

    // Section: Save Activity
    internal fun getAllPages(): List<FragmentEditorPage> {
        // Guards the lateinit adapter so a save or cleanup that runs before initiateViewPager gets
        // an empty list instead of an exception.
        return if (::pagerAdapter.isInitialized) {
            pagerAdapter.getAllFragments()
        } else emptyList()
    }

    /**
     * Templates are written twice, to prefs through saveToPreference and to the bundle, and only
     * when outState is non-null; the draft name and id calls are null-safe on their own.
     */
    private fun handleSave(outState: Bundle?) {
        Logger.e(TAG, "ActivityLifeCycleEvents -  onSaveInstanceState")
        outState?.let {
            val templates = getAllPages().templates().toTypedArray()
            saveToPreference()
            it.putSerializable(KEY_SAVE_BUNDLE, templates)
        }
        outState?.putString(KEY_DRAFT_NAME, findViewById<MaterialTextView>(R.id.tvDraftName).text.toString())
        // Stored under a literal key, unlike the companion constants.
        outState?.putString("draftId", providedArguments.draftId)
    }

    // Section: Restore Activity
    private fun handleRestore(savedInstanceState: Bundle?) {
        // A missing key or a value of another type gives null through as?, which takes the finish
        // path.
        val serializable = savedInstanceState?.getSerializable(KEY_SAVE_BUNDLE)
        handleRestore(serializable as? Array<Template>)
    }

    private fun handleRestore(templates: Array<Template>?) {
        Logger.e(TAG, "ActivityLifeCycleEvents -  onRestoreInstanceState")
        // A null or empty restore closes the editor rather than showing a pager with no pages; the
        // adapter may still be uninitialised here, so cleanupMedia may get an empty list.
        if (templates.isNullOrEmpty()) {
            clearTemplates()
            getAllPages().cleanupMedia()
            finish()
        } else {
            // The adapter is lateinit and is created here, so this must run before addAllPage and
            // getPageTitle.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories_editor)
        Logger.e(TAG, "ActivityLifeCycleEvents -  onCreate")

        setShouldPerformDispatchTouch(true)
        progressDialog = ProgressDialog(this, getString(R.string.loading_template))

        setUpToolbarWithBackArrow()
        navController = findNavController(R.id.editor_nav_host)
        // Read only for its getter's effect; the value is discarded.
        providedArguments

        initiateClickListeners()
        initiateTextEditorTabs()
        initiateShapePalateAdapter()
        initiateColorPalateAdapter()

        // Prefs are checked before the saved bundle, so templates left by saveToPreference win
        // over the bundle copy, and a fresh start with neither loads from providedArguments.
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
        moveOldFilesToNewFolder()

        // Runs two seconds later on the looper of the thread that built the Handler, here the main
        // thread.
        Handler().postDelayed({ setUpGlobalLayoutListener() }, 2000L)

        observe()
    }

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

            // Existing pages are dropped before the new templates below are added, so a refresh
            // never appends to stale pages.
            if (data.refreshed) {
                pagerAdapter.removeAllFragments()
            }

            data.templates?.let { templates ->
                when (templates.size) {
                    // With no templates, the handler is told whether this is a named draft.
                    0 -> handleNoTemplates(data.draftName != null)
                    1 -> onTemplateLoaded(templates.firstOrNull())
                    else -> {
                        onTemplatesLoaded(templates)
                        // A draft with several pages always opens on its first page, with no
                        // scroll animation.
                        if (data.draftName != null) {
                            findViewById<LockableViewPager>(R.id.viewpager)
                                .setCurrentItem(0, false)
                        }
                    }
                }
            }
        }
    }

    override fun renderViewEffect(effect: EditorEffect) {
        when (effect) {
            is AddSticker -> getCurrentPage()?.frameView?.addSticker(effect.sticker)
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
                // setSoftInputMode replaces the whole mode, so this also replaces the
                // ADJUST_RESIZE value set in onCreate.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                effect.text
                    .let { oldTextSet ->
                        getCurrentPage()?.frameView?.getTextWidgetWith(oldTextSet)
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
                    getCurrentPage()?.frameView?.getShapeWidgetWith(shape)
                }?.let { shapeWidget ->
                    openShapeController(shapeWidget)
                }
            is OpenToolbox -> {
                // Any selected widget is deselected before a toolbox opens.
                getCurrentPage()?.frameView?.deselectAllWidgets()
                when (effect.toolbox) {
                    ToolboxEffect.Text -> addText()
                    ToolboxEffect.Shape -> openShapeController(getShapeWidget())
                    // Launched in lifecycleScope so the picker coroutine is cancelled when the
                    // activity is destroyed.
                    ToolboxEffect.Sticker -> lifecycleScope.launch { showStickerPicker(this@StoriesEditorActivity) }
                    ToolboxEffect.Color -> openBackgroundColorController()
                    ToolboxEffect.Resize -> lifecycleScope.launch { showResizePicker(this@StoriesEditorActivity) }
                }
            }
            is ResizeCanvas -> resizeTemplate(effect.sizes)
            is RenderCanvasPreviews -> {
                // The rendering state is sent first; PreviewsRendered follows from the callback
                // with the generated paths.
                editor.canvasResizeViewModel.process(CanvasResizeViewEvent.PreviewsRendering)

                ThumbResizer(lifecycleScope) { generatedPaths ->
                    editor.canvasResizeViewModel.process(CanvasResizeViewEvent.PreviewsRendered(generatedPaths))
                }.resizeThumbs(getCurrentPage(), effect.sizes)
            }
            is Toast -> toast(effect.message)
            is ShowUpgradeModal -> {
                // The source is kept so handleUpgrade can act on it once the upgrade flow returns.
                EditorNavigationActions.presentUpgradeOptionsFrom(navController, effect.source)
                upgradeSource = effect.source
            }
            is Dismiss -> {
                // The result is set before finish so the caller receives it.
                setResult(effect.result)
                navController?.navigateUp()
                finish()
            }
        }
    }

    private var upgradeSource: String? = null

    private fun handleUpgrade() {
        when (upgradeSource) {
            "template" -> {
                // Only an upgrade that started from "template" reloads the templates, using the
                // same ids as the initial load.
                editor.viewModel.process(LoadTemplates(providedArguments.templateId, providedArguments.draftId))
            }
        }
        // Cleared after each use so one upgrade triggers at most one reload.
        upgradeSource = null
    }
}
