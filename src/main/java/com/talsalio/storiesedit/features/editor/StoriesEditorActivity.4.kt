/*
 * Hosts the stories editor screen and turns clicks, toggles and seek bar moves from the text
 * controls into editor actions. A navigation listener is added in onStart and removed in onStop,
 * and it resets window flags or drops the drag listener depending on the back stack. The eeUtils
 * object answers engine callbacks by calling back into activity methods. resizeTemplate duplicates
 * the current template once per canvas size, adapts and renders each copy on IO coroutines, then
 * saves all copies as one draft. Sharing, and the repository, use case and view model behind it,
 * are built lazily on first use.
 */
package com.talsalio.storiesedit.features.editor

import android.Manifest
import android.content.ComponentCallbacks2
import android.content.ContentValues
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.utility.FontUtils
import com.talsalio.storiesedit.utility.permission.KotlinPermissions
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widgets.SETabLayout
import com.talsalio.storiesedit.widgets.SEToggleButton
import java.util.ArrayList
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import android.net.Uri
import android.content.Intent
import com.talsalio.storiesedit.editor.view.SaveToDraft
import com.talsalio.storiesedit.extensions.duplicate
import com.talsalio.storiesedit.features.editor.share.model.ShareInfo
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgets.utils.ImageUtils
import com.talsalio.storiesedit.view.adapter.HexPalatesAdapter
import com.talsalio.storiesedit.view.adapter.ShapesPalatesAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.talsalio.storiesedit.features.editor.share.network.getShareWebService
import com.talsalio.storiesedit.features.editor.share.repository.ShareAnalyticRepositoryImpl
import com.talsalio.storiesedit.features.editor.share.repository.ShareRepositoryImpl
import com.talsalio.storiesedit.features.editor.share.usecase.ShareUseCase
import com.talsalio.storiesedit.features.editor.share.viewmodel.ShareViewModel
import com.talsalio.storiesedit.features.editor.share.viewmodel.ShareViewModelFactory
import com.talsalio.storiesedit.utility.CoroutineDispatcherProvider


/**
 * Acts as its own click, seek bar, toggle and memory callback listener, so one instance is
 * registered on many views.
 */
class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SEToggleButton.OnToggleListener, ComponentCallbacks2 {

    /**
     * Nullable, so every viewModel?. call below does nothing while it is unset.
     */
    private var viewModel: EditorViewModel? = null
    /**
     * Must be assigned before onStart runs, because onStart reads it and lateinit throws if it is
     * still unset.
     */
    lateinit var navController: NavController

    // Attached to the font switcher only while a text widget is selected.
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Window flags are reset on any screen that has something behind it on the back stack, and
     * always on the template destination, even when it is the root.
     */
    private val onNavDestinationChangeListener = NavController.OnDestinationChangedListener { controller: NavController, destination: NavDestination, _: Bundle? ->
        // Reset to Non Full Screen Mode.
        if (controller.previousBackStackEntry != null ||
                destination.id == R.id.destination_template) {
            resetWindowFlags()
        }
        // Handling OverScroll for Tooltip Fragment
        if (controller.previousBackStackEntry?.destination?.id == R.id.destination_tooltip_fragment) {
            // Leaving the tooltip screen detaches the drag helper listener so overscroll handling
            // does not outlive it.
            viewModel?.unregisterViewDragHelperListener()
        }
    }

    /**
     * Every state flag here reports false, and several callbacks do nothing, so the engine only
     * gets real behaviour from the callbacks that forward to activity methods.
     */
    private val eeUtils = object : EditorEngineUtils {
        override val isKeyboardOpen: Boolean
            get() = false
        override val isImageTemplate: Boolean
            get() = false
        override val isColorEditorOpen: Boolean
            get() = false
        override val isTextEditorOpen: Boolean
            get() = false
        override val isToolboxOpen: Boolean
            get() = false
        // Each read builds a new Template, so two reads never return the same instance.
        override val currentStory: Template
            get() = Template(context = this@StoriesEditorActivity)

        override fun enableRightSwipe() {
        }

        override fun disableRightSwipe() {
        }

        override fun enableTouchEvent() {
        }

        override fun disableTouchEvent() {
        }

        override fun reRender() {
        }

        override fun closeEditorScreen() {
            // Read once so the preview and the navigation both use the same template instance
            // rather than two fresh ones.
            val currentTemplate = currentStory
            fabPreviewCurrentTemplate(currentTemplate)
            // first() throws on an empty page list, while a null first page passes a null id into
            // the navigation data.
            navigateToTemplates(TemplateNavData(currentTemplate.getPages().first()?.getId()))
        }

        override fun closeColorEditor() {
        }

        override fun closeTextEditor() {
        }

        override fun openTextEditor(mode: Int) {
            openTextController(mode)
        }

        override fun exceededTemplateLimit() {
            showTemplateLimitDialog()
        }

        override fun deactivateSelectedWidget() {

        }

        override fun updateKeyboardVisibility() {
        }

        override fun showControlSwitcher() {
        }

        override fun showOptionController(isGalleryView: Boolean?) {
        }

        override fun openToolbox() {
        }

        override fun showTemplatePreview() {
        }

        override fun saveAllObjectsToModel() {
            // Also returns early when there are no pages, because all() is true on an empty list;
            // a null page gives null == false, which is false, so it stops the early return.
            if (currentStory.getPages().all { it?.isViewAvailable() == false }) {
                return
            }
            showLoadingScreen()
        }
    }

    companion object {
        val TAG = "StoriesEditorActivity"
    }

    override fun isScreenRotationDetectionEnabled() = true

    override fun onScreenRotated() {
        // Points the text editor back at the current page's transformable view after a rotation.
        updateTextEditor(currentStory.getCurrentPage().getTransformableView())
    }

    override fun storyCheckCallBack(callback: Callback) {
    }

    override fun onStart() {
        super.onStart()

        // Paired with the removal in onStop, so the listener is only attached while the activity
        // is started.
        navController.addOnDestinationChangedListener(onNavDestinationChangeListener)
    }

    override fun onStop() {
        // Removed before super.onStop() so no destination callback reaches a stopping activity.
        navController.removeOnDestinationChangedListener(onNavDestinationChangeListener)
        super.onStop()
    }

    /**
     * This method handles all click events of the editor.
     */
    override fun onClick(v: View) {
        // Ids not listed here are ignored.
        when (v.id) {
            R.id.tvCancelColor -> closeColorEditor()
            R.id.ivPreview -> previewCurrentTemplate()
            R.id.tvDoneTextEditor -> saveAllObjectsToModel()
            R.id.tvColorCode -> openHexVerifyDialog()
            R.id.ibTextAlign -> textAlignButtonClicked()
        }
    }


    /**
     * isChecked is not passed on; each branch calls its button's handler, which decides the new
     * state itself.
     */
    override fun onToggle(view: View, isChecked: Boolean) {
        when (view.id) {
            R.id.ibTextBold -> textBoldButtonClicked()
            R.id.ibTextItalic -> textItalicButtonClicked()
            R.id.ibTextCaps -> textAllCapsButtonClicked()
        }
    }


    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Returns before any spacing change when no text widget is selected on the current page.
        val textView = currentStory.getCurrentPage()?.getCurrentTextWidget() ?: return
        // Scaled pixels for the progress value, truncated by toInt(); for example progress 40 with
        // scaledDensity 2.0 gives 80.
        val fontSize = (progress * resources.displayMetrics.scaledDensity).toInt()
        // Below 35 the spacing is fixed and the multiplier is reset to 1; from 35 up, only the
        // extra spacing changes, as a falling share of fontSize. Values under 5 or over 300 change
        // nothing.
        when (progress) {
            in 5..22 -> {
                textView.lineSpacingMultiplier = 1f
                textView.lineSpacingExtra = 3f
            }
            in 23..34 -> {
                textView.lineSpacingExtra = 0f
                textView.lineSpacingMultiplier = 1f
            }
            in 35..75 -> {
                // With progress 40 and scaledDensity 2.0, fontSize is 80 and the extra spacing
                // becomes 108.
                textView.lineSpacingExtra = fontSize * 1.35f
            }
            in 76..125 -> {
                textView.lineSpacingExtra = fontSize * 1.15f
            }
            in 126..139 -> {
                textView.lineSpacingExtra = fontSize * 1f
            }
            in 140..199 -> {
                textView.lineSpacingExtra = fontSize * 1f
            }
            in 200..250 -> {
                textView.lineSpacingExtra = fontSize * 0.82f
            }
            in 251..300 -> {
                textView.lineSpacingExtra = fontSize * 0.7f
            }
            else -> {

            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun getViewModelKotlin(): EditorViewModel = EditorViewModel

    override fun initialiseViews(state: EditorViewState) {
        super.initialiseViews(state)
    }

    //region Android Navigation Methods

    private fun openTemplates() {
        // An empty template blocks navigation, and the user gets a toast instead.
        if (currentStory.isEmptyTemplate()) {
            showToast("Please add something in your template before adding new one")
            return
        }
        // Passes the first page's id so the templates screen knows which template it came from.
        navigateToTemplates(TemplateNavData(currentStory.getPages().first()?.getId()))
    }

    private fun duplicateCurrentTemplate() {
        if (currentStory.isEmptyTemplate()) {
            showToast("Please add something in your template before adding new one")
            return
        }
        // Calls the overload that takes a template; this no-argument version only adds the empty
        // check.
        duplicateCurrentTemplate(currentStory)
    }

    //endregion

    // Copies of members whose other version is the one built in StoriesEditorActivity.kt.

    private var shapePalatesAdapter: ShapesPalatesAdapter? = null
    private var hexPalatesAdapter: HexPalatesAdapter? = null

    /**
     * Kept in a field so the coroutine launched at the end of resizeTemplate can hide the same
     * dialog it showed.
     */
    private var progressDialog: ProgressDialog? = null

    private fun resizeTemplate(sizes: List<CanvasSize>) {
        progressDialog = ProgressDialog(this, "Resizing...")
        progressDialog?.show()
        // Starts with an unresized duplicate of the current template, so the draft holds the
        // original first and then one copy per size.
        val list = mutableListOf<Template>()

        // Each size gets its own duplicate, so resizing one copy never changes another or the
        // original.
        getCurrentPage()?.template?.duplicate()?.let {
            list.add(it)
        }

        // A size adds a job only when its duplicate has media; sizes without media are left out of
        // the draft. For example, sizes [A, B] with media give a list of three templates.
        val jobs = mutableListOf<Deferred<Template>>()
        sizes.forEach { canvasSize ->
            getCurrentPage()?.template?.duplicate()?.let { template ->
                template.media?.let { media ->
                    jobs.add(lifecycleScope.async(Dispatchers.IO) {
                        // The default layout category for the target size gives the image and
                        // video counts, duration and zoom that this copy must match.
                        val tConfig = findTemplateConfig(
                            null,
                            canvasSize,
                            TemplateConfig.LAYOUT_CATEGORY_DEFAULT
                        )

                        // Ensuring media does not go out of limits
                        when {
                            // Too few images are refilled by reassignment and too many are cut
                            // down to the config count; an equal count is left alone. Videos
                            // follow the same rule below.
                            template.getImageCount() < tConfig.imgCount -> {
                                media.shuffleAssign()
                            }
                            template.getImageCount() > tConfig.imgCount -> {
                                media.scaleDown(tConfig.imgCount)
                            }
                        }

                        when {
                            template.getVideoCount() < tConfig.videoCount -> {
                                media.shuffleAssignVideos()
                            }
                            template.getVideoCount() > tConfig.videoCount -> {
                                media.scaleDownVideos(tConfig.videoCount)
                            }
                        }

                        // Blocks this IO thread until every selected asset has been checked
                        // against the cache, so render below sees the final asset state.
                        runBlocking {
                            async {
                                template.getSelectedAssets(canvasSize).forEach { asset ->
                                    asset.selectedImageResource?.let { selectedImageResource ->
                                        val downloadedFile = ImageUtils.getCachedImage(
                                            this@StoriesEditorActivity,
                                            selectedImageResource,
                                            canvasSize
                                        )

                                        // A null cached file marks the asset as failed and clears
                                        // its resource and media URL, so render gets no source for
                                        // it.
                                        asset.isDownloadFailed = downloadedFile == null
                                        asset.selectedImageResource =
                                            if (downloadedFile == null) null
                                            else selectedImageResource
                                        asset.storyMediaURL =
                                            if (downloadedFile == null) null
                                            else selectedImageResource
                                    }

                                    asset.selectedVideoResource?.let { selectedVideoResource ->
                                        val downloadedFile = ImageUtils.getCachedImage(
                                            this@StoriesEditorActivity,
                                            selectedVideoResource.videoUrl,
                                            canvasSize
                                        )

                                        asset.isDownloadFailed = downloadedFile == null
                                        // On success the video resource is copied with its URL
                                        // turned into the cached URL for this size, while
                                        // storyMediaURL keeps the video URL as it was before
                                        // caching.
                                        asset.selectedVideoResource =
                                            if (downloadedFile == null) null
                                            else selectedVideoResource.copy(
                                                videoUrl = selectedVideoResource.videoUrl.toCachedUrl(
                                                    canvasSize
                                                )
                                            )
                                        asset.storyMediaURL =
                                            if (downloadedFile == null) null
                                            else selectedVideoResource.videoUrl
                                    }
                                }

                                return@async
                            }.await()
                        }

                        // This runs inside the launched coroutine, before render.
                        template.canvasSize = canvasSize.ratio
                        // Renders with resize set, using the duration and zoom from the size's
                        // config.
                        template.render(
                            canvasSize = canvasSize,
                            duration = tConfig.duration,
                            zoom = tConfig.zoom,
                            resize = true
                        )
                        // The finished template is the job's result, and the main coroutine
                        // collects it.
                        template
                    })
                }
            }
        }

        lifecycleScope.launch(Dispatchers.Main) {
            // Jobs are awaited in the order of sizes, so the draft order matches the requested
            // order whatever order the jobs finish in.
            jobs.forEach { list.add(it.await()) }
            val toList = list.toList()
            progressDialog?.hide()
            // The whole list is saved as one draft, and only after the dialog is hidden.
            viewModel?.process(SaveToDraft(null, toList, true))
        }
    }

    private fun shareToTalsalio(shareInfo: ShareInfo) {
        // sendToTalsalio receives this builder and may append to it before the intent reads it.
        val sb = StringBuilder("planner.example://storiesEditContent?")

        // The image URIs are resolved through lifecycleScope, and the callback runs once they are
        // ready.
        ImageUtils.getImageUris(
            this,
            shareInfo.exportedImages,
            lifecycleScope
        ) { uris: List<Uri> ->

            if (uris.isEmpty()) {
                // An empty URI list counts as a failed export, and confirming the dialog leaves
                // the screen through onBackPressed.
                AlertDialog.Builder(this)
                    .setMessage("Image Export Failed; Try again")
                    .setPositiveButton(R.string.dialog_post_action_ok_text) { _, _ ->
                        onBackPressed()
                    }.show()
            } else {
                viewModel?.sendToTalsalio(shareInfo, sb) {
                    this.startActivity(
                        Intent().apply {
                            action = Intent.ACTION_DEFAULT
                            // The share flag is appended straight after whatever the builder holds
                            // at this point, with no separator added here.
                            data = Uri.parse(sb.toString() + "share=true")
                        }
                    )
                }
            }
        }
    }

    /**
     * Created on first read of providedArguments and reused after that.
     */
    private val providedArgumentsDelegate = lazy {
        ProvidedArguments()
    }

    internal val providedArguments get() = providedArgumentsDelegate.value

    /**
     * Built on first use from the base context, the share web service, a dispatcher provider and
     * this activity, so it must not be read before the activity is attached.
     */
    private val repositoryDelegate = lazy {
        ShareRepositoryImpl(
            baseContext,
            getShareWebService(this.baseContext),
            CoroutineDispatcherProvider(),
            this
        )
    }

    private val repository get() = repositoryDelegate.value

    /**
     * ViewModelProvider with this activity as owner hands back the same ShareViewModel on later
     * requests. The factory wires the lazy repository and an analytics repository into the use
     * case.
     */
    private val shareViewModelDelegate = lazy {
        ViewModelProvider(
            this, ShareViewModelFactory(
                ShareUseCase(
                    repository,
                    ShareAnalyticRepositoryImpl(
                        this.baseContext
                    )
                )
            )
        )[ShareViewModel::class.java]
    }

    /**
     * Reading it creates the repository first, if it does not exist yet.
     */
    private val shareViewModel get() = shareViewModelDelegate.value
}
