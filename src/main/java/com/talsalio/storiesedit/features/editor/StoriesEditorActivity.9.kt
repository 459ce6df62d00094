package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.extensions.showDialogFragment
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.editor.share.ExportDialog
import com.talsalio.storiesedit.features.editor.share.model.PageInfo
import com.talsalio.storiesedit.features.editor.share.model.PageSelection
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.utility.getVideoFragments
import com.talsalio.storiesedit.utility.templatesWithVideos
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils
import com.talsalio.storiesedit.widgetmodels.export.worker.VideoWorkerUtils
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.SEToggleButton
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StoriesEditorActivity :
    StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener, ComponentCallbacks2 {

    private var isVideoExportRunning: Boolean = false
    /**
     * dismissProgress touches this only while no video export is running. Calling it before
     * showExportProcessingDialog then throws UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog

    companion object

    private fun toggleTextSizeControlButtons(isSelectedView: SEToggleButton) {
        val controller = findViewById<View>(R.id.controller)
        val listSEToggleButtons = arrayOf<SEToggleButton>(
            controller.findViewById(R.id.ibTextSize), controller.findViewById(R.id.ibTextLetterSpacing),
            controller.findViewById(R.id.ibTextLineSpacing), controller.findViewById(R.id.ibTextColor)
        )

        // Buttons are matched by id, so the tapped button keeps its state until the flip below.
        for (i in listSEToggleButtons.indices) {
            if (listSEToggleButtons[i].id != isSelectedView.id) {
                listSEToggleButtons[i].isSelected = false
            }
        }

        // Tapping the already selected button deselects it, leaving none selected.
        isSelectedView.isSelected = !isSelectedView.isSelected
    }

    private fun populateTemplatePropertiesOnToggle(isSelectedView: SEToggleButton) {
        getSelectedTextWidget()?.let { textWidget ->
            textWidget.text?.let { ts ->
                val controller = findViewById<View>(R.id.controller)
                // The seekbar range is 0–80 for text size and 0–50 for spacing. toInt truncates,
                // so 12.7 shows as 12.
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

                // The color button leaves the seekbar untouched, so the label shows its last
                // progress.
                val progress = controller.findViewById<SeekBar>(R.id.seekbar).progress
                controller.findViewById<MaterialTextView>(R.id.tvSeekPercentage).text = "${progress} pt"
            }
        }
    }

    private fun addText() {
        getCurrentPage()?.let { it.frameView?.addTextWidget() }
    }

    private fun addShape(resourceId: Int) {
        getCurrentPage()?.let { it.frameView?.addShape(resourceId) }
    }

    private fun promptExport() {
        // Export is ignored while the controller is open. Otherwise the controller is closed
        // before permissions are asked.
        if (isControllerOpen())
            return

        toggleController(false)
        showPermissionDialogForExport()
    }

    private fun showExportDialog() {
        handleMedia(false)
        createExportVideoCache()

        showDialogFragment(
            this, ExportDialog.newInstance(
                PageInfo(
                    currentPage = getCurrentPageIndex(),
                    totalPages = getAllPages().size, getAllPages().templatesWithVideos()
                )
            ).apply {
                setOnShareSelection { shareType, pages ->
                    this@StoriesEditorActivity.saveAndExport(shareType, pages)
                }
            }, "export"
        )
    }

    private fun showExportProcessingDialog() {
        // The dialog cannot be cancelled, and the screen stays on until dismissProgress.
        progressDialog = ProgressDialog(context = this, message = "Processing...", horizontal = false)
        progressDialog.show()
        progressDialog.setCancelable(false)
        findViewById<ConstraintLayout>(R.id.root).rootView.keepScreenOn = true

    }

    fun dismissProgress() {
        if (!isVideoExportRunning)
            progressDialog.dismiss()

        // This is cleared even when the dialog is kept open for a running video export.
        findViewById<ConstraintLayout>(R.id.root).rootView.keepScreenOn = false
    }

    internal suspend fun generateStories(pages: PageSelection, cb: (List<String>, List<TemplateVideo>) -> Unit) {

        this.lifecycleScope.launch(Dispatchers.Main) {
            showExportProcessingDialog()

            getAllPages().forEach {
                it.frameView.removeProgress()
            }
        }

        // launch returns without waiting. This short pause lets the dialog launch run before page
        // generation is queued.
        delay(20)

        var isImageDownloadFail = false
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
        // The page launches above are never joined. Saving starts after this fixed 3-second wait.
        delay(3000)
        saveAndGetUriOfStories(pages = pages, cb = cb)
    }

    private fun saveAndExport(shareType: String, pages: PageSelection) {
        this.lifecycleScope.launch(Dispatchers.Default) {
            saveAndExportJob(this@StoriesEditorActivity, pages, shareType)
        }
    }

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

        // This is set before the empty check, so from here on dismissProgress leaves the progress
        // dialog showing.
        this.isVideoExportRunning = true

        if (videos.isEmpty()) {
            this.onVideoExportFinish(cb)
            return
        }

        val uuids = mutableListOf<String>()
        val kv = hashMapOf<String, Boolean>()

        // Only frames that contain video are checked below.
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

        // A video whose imageData names a file that doesn't exist fails the check. Media with null
        // or empty imageData count as present.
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

        // This returns before any export job starts, and cb is not passed on this path.
        if (!doAllVideosExist) {
            this.showFailedToLoadMedia()
            return
        }

        // One id per video. Each id is built from the tag, the current time in milliseconds and a
        // random Int, and starts as false in kv.
        for (i in 0 until videos.size) {
            val id = getTAG() + System.currentTimeMillis() + Random.nextInt()
            uuids.add(id)
            kv[id] = false
        }

        val jobsList = VideoWorkerUtils.startVideoExport(
            this.getVideoFragments(pages),
            uuids,
            videos,
            this
        ).toList()

        // All jobs share one observer and the same kv map, which is keyed by the ids above.
        val observer = this.workInfosObserver(kv, cb)

        for (job in jobsList) {
            job.observe(this, observer)
        }
    }

}
