package com.talsalio.storiesedit.features.editor

import android.Manifest
import android.content.ComponentCallbacks2
import android.os.StrictMode
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.editor.share.model.PageSelection
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.utility.permission.KotlinPermissions
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widgets.SEToggleButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener, ComponentCallbacks2 {

    private var isVideoExportRunning: Boolean = false

    lateinit var pagerAdapter: EditorFragmentStatePagerAdapter

    private fun showFailedToLoadMedia() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.str_err_failed_media))
            setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
        }.create().show()
    }

    /**
     * Both coroutines are cancelled if the lifecycle is destroyed first. lifecycleScope's own
     * dispatcher is Main.immediate, so when called on the main thread, cb may run before the
     * Dispatchers.Main block resets pages and dismisses progress.
     */
    private fun onVideoExportFinish(cb: () -> Unit) {
        isVideoExportRunning = false
        lifecycleScope.launch(Dispatchers.Main) {
            allPages.forEach { it.frameView.onExport(false) }
            dismissProgress()
        }
        lifecycleScope.launch {
            cb()
        }
    }

    /**
     * Runs on every emission. Tags absent from workTagFlags are ignored, and a finished tracked
     * tag is marked true and never reset. If the map is empty, the first non-empty emission
     * finishes the export straight away.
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
     * Records one analytics event per page, each carrying the total page count. An unknown
     * shareType records nothing, but the app review check still runs. A page without a template
     * reports an empty name.
     */
    private fun recordExportEvent(shareType: String) {
        val allFragments = pagerAdapter.getAllFragments()
        val storiesExported = allFragments.size
        checkForAppReview(storiesExported = storiesExported)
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

    private suspend fun saveAndGetUriOfStories(pages: PageSelection, cb: (List<String>, List<TemplateVideo>) -> Unit) {
        val exportedImages = mutableListOf<String>()
        val exportedVideos = mutableListOf<TemplateVideo>()

        when (pages) {
            is PageSelection.Single -> {
                // pageNumber indexes allPages directly, so an out-of-range value throws.
                val page = allPages[pages.pageNumber]
                saveStoryUri(page) { images, _ ->
                    exportedImages.addAll(images)
                    cb(exportedImages, exportedVideos)
                }
            }
            else -> {
                // cb fires only from the callback of the last page index, passing the lists
                // collected by then.
                allPages.forEachIndexed { idx, page ->
                    saveStoryUri(page) { images, _ ->
                        exportedImages.addAll(images)
                        if (idx == allPages.size - 1) {
                            cb(exportedImages, exportedVideos)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null page returns without ever calling cb. Otherwise this returns once the coroutine is
     * launched, and cb runs later from saveStoryUriCoroutine.
     */
    private suspend fun saveStoryUri(page: FragmentEditorPage?, cb: (List<String>, List<String>) -> Unit) {
        val exportedVideos = mutableListOf<String>()
        val exportedImages = mutableListOf<String>()

        if (page != null) {
            // True if at least one media widget on the page is a video.
            var hasVideo = false
            page.frameView.mediaWidgetList.values.forEach {
                if (it.isVideoWidget()) hasVideo = true
            }

            lifecycleScope.launch(Dispatchers.Main) {
                saveStoryUriCoroutine(this@StoriesEditorActivity, page, hasVideo, exportedVideos, exportedImages, cb)
            }
        }
    }

    private fun share(shareType: String, images: List<String>, videos: List<TemplateVideo>) {
        recordExportEvent(shareType)
        val exportedImages = images.toMutableList()
        val exportedVideo = images.toMutableList()

        // Removes every entry containing ".image" from the image list passed on.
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

        // An empty builder enables no detections, so this replaces any VM policy set earlier with
        // one that checks nothing.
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
     * Keeps input order; an empty list gives an empty list.
     */
    fun getExportedVideos(videos: List<TemplateVideo>): List<String> {
        val exportedVideos = mutableListOf<String>()
        videos.forEach { video -> exportedVideos.add(video.uri) }
        return exportedVideos
    }

    /**
     * A denial leads to the rationale dialog, whose Allow button calls this again. The prompt
     * repeats until the user accepts, cancels or denies forever.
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

    private fun showRationalPermissionDialogForExport() {
        handleMedia(false)
        // Not cancelable, so only Cancel or Allow can close it.
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.msg_on_permission_denied))
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(getString(R.string.allow)) { _, _ -> showPermissionDialogForExport() }
                .create()
                .show()
    }
}
