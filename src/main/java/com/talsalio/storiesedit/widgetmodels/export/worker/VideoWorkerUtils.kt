/*
 * Builds and enqueues a sequential chain of VideoExportWorker jobs, one for each editor page whose
 * frame contains video. For each such frame, it collects the video media, sorts them by zIndex,
 * and derives the canvas size from the first media's ratio. It then packs the media JSON and three
 * paths into the worker's input data. The requests run one after another through a single
 * WorkContinuation. The caller gets back one tag-based WorkInfo LiveData per request so it can
 * follow each export.
 */
package com.talsalio.storiesedit.widgetmodels.export.worker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.utils.GsonUtils
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils
import com.talsalio.storiesedit.widgets.FrameView

object VideoWorkerUtils {

    private val TAG by lazy { VideoWorkerUtils::class.java.simpleName }

    /**
     * The n-th frame that has video uses workTags[n] and videos[n], so both lists need at least as
     * many entries as there are frames with video.
     */
    fun startVideoExport(
        fragments: List<FragmentEditorPage>,
        workTags: ArrayList<String>,
        videos: List<TemplateVideo>,
        context: Context
    ): ArrayList<LiveData<MutableList<WorkInfo>>> {
        val workInfoList = ArrayList<LiveData<MutableList<WorkInfo>>>()
        // An empty page list returns an empty list and enqueues nothing.
        if (fragments.isEmpty()) {
            return workInfoList
        }
        val workManager = WorkManager.getInstance(context)

        val listWorkRequest = ArrayList<OneTimeWorkRequest>()

        val allFrameViews = ArrayList<FrameView>()
        for ((index, fragment) in fragments.withIndex()) {
            val frameView = fragment.frameView
            val hasVideo = frameView.checkMediaHasVideo()
            if (hasVideo) {
                allFrameViews.add(frameView)
            }
        }

        for ((index, item) in allFrameViews.withIndex()) {
            // get all media inside frame
            val mediaList = VideoUtils.getVideoMediaList(item)
            // Sorting ascending by zIndex puts the lowest layer first; for example, zIndex values
            // 2, 0, 1 become 0, 1, 2.
            mediaList.sortWith(Comparator<Media> { first, second -> first.zIndex.compareTo(second.zIndex) })

            // Create request worker
            val builder = OneTimeWorkRequest.Builder(VideoExportWorker::class.java)
            // The export size comes from the lowest-zIndex media's ratio, so the list must be
            // non-empty or first() throws.
            val size = CanvasSize.fromRatioString(mediaList.first().ratio)
            // The video's layer becomes the image overlay path, a generated transparent mp4 path
            // sized to the export dimensions becomes the video overlay path, and the video's uri
            // becomes the output path.
            val inputData = createInputDataForVideo(
                mediaList,
                videos[index].layer,
                FileUtils.getTransparentVideoPath(size.exportWidth, size.exportHeight, ".mp4"),
                videos[index].uri
            )
            builder.setInputData(inputData)
            val oneTimeWorkRequest: OneTimeWorkRequest = builder
                .addTag(workTags[index])
                .build()
            listWorkRequest.add(oneTimeWorkRequest)
            // The LiveData is looked up by tag, so it reports every work item carrying that tag,
            // not just this request.
            val liveData = workManager.getWorkInfosByTagLiveData(workTags[index])
            workInfoList.add(liveData)
        }

        // call the first worker and then if next worker is not null then call them using `then()`
        var continuation: WorkContinuation? = null
        // The first request starts the chain, and each later one is attached with then(), so it
        // runs only after the previous request finishes successfully.
        listWorkRequest.forEachIndexed { index, item ->
            if (index == 0) {
                continuation = workManager.beginWith(listWorkRequest[index])
            } else if (continuation != null)
                continuation = continuation?.then(listWorkRequest[index])
        }

        // With no frames containing video, continuation stays null and nothing is enqueued.
        continuation?.enqueue()

        return workInfoList
    }

    private fun createInputDataForVideo(
        mediaList: ArrayList<Media>,
        imageOutputPath: String,
        videoOutputPath: String,
        outputPath: String
    ): Data {
        val jsonList = ArrayList<String>()
        for (media in mediaList) {
            // Each media is serialized separately so the worker can parse the array back entry by
            // entry as Media.
            jsonList.add(GsonUtils.gson.toJson(media, object : TypeToken<Media>() {}.type))
        }
        val builder: Data.Builder = Data.Builder()
        builder.putStringArray(VideoExportWorker.KEY_MEDIA_LIST, jsonList.toTypedArray())
        builder.putString(VideoExportWorker.KEY_IMAGE_OVERLAY_PATH, imageOutputPath)
        builder.putString(VideoExportWorker.KEY_TRANSPARENT_VIDEO_OVERLAY_PATH, videoOutputPath)
        builder.putString(VideoExportWorker.KEY_OUTPUT_PATH, outputPath)
        return builder.build()
    }
}
