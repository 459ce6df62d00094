/*
 * Turns a list of media items into one ffmpeg argument list and runs it, writing the combined
 * video to outputPath. startVideoExport builds the arguments through prepareExportCommands and
 * passes them, with the caller's response handler, to FFmpegUtils. The arguments are appended in a
 * fixed order: background and overlay inputs first, then per-video overlay arguments from the
 * filtered media, then export settings, and finally the output file.
 */
package com.talsalio.storiesedit.widgetmodels.export

import android.content.Context
import android.text.TextUtils
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.widgetmodels.export.data.CropData
import com.talsalio.storiesedit.widgetmodels.export.data.ScaleData
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.FFcommandExecuteResponseHandler
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.FFmpegCommandUtils
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.FFmpegUtils
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils

class ExportVideoUtils {
    /**
     * Set only by startVideoExport; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val TAG by lazy { ExportVideoUtils::class.java.simpleName }

    private fun prepareExportCommands(context: Context, videoMediaList: ArrayList<Media>, overlayPath: String, transparentVideoOverlayPath: String, outputPath: String): ArrayList<String> {
        val cropDataList = ArrayList<CropData>()//crop data
        val scaleDataList = ArrayList<ScaleData>()//scale data

        // Mute flag of each kept media item, at the same index as its scale and crop data.
        val mutedropDataList = ArrayList<Boolean>()
        val filteredMediaList = ArrayList<Media>()

        // Only entries with a non-empty path that is a video file are used. The three lists stay
        // index-aligned with filteredMediaList, but they can be shorter than videoMediaList.
        for (media in videoMediaList) {
            if (!TextUtils.isEmpty(media.imageData) && FileUtils.isVideoFile(context, media.imageData)) {
                scaleDataList.add(VideoUtils.createScaleData(media))
                cropDataList.add(VideoUtils.createCropData(media))

                mutedropDataList.add(media.isMute)
                filteredMediaList.add(media)
            }
        }


        // If no media passes the filter, the three lists are empty, but the input, export and
        // output arguments are still added and run.
        val ffmpegCommandUtils = FFmpegCommandUtils(context)


        val commandsList = ArrayList<String>()
        commandsList.addAll(ffmpegCommandUtils.prepareBackgroundAndOverlayInputCommands(overlayPath, transparentVideoOverlayPath))

        //prepare overlay data
        commandsList.addAll(ffmpegCommandUtils.prepareOverlayCommands(filteredMediaList, cropDataList, scaleDataList, mutedropDataList))

        //prepare export commands
        commandsList.addAll(ffmpegCommandUtils.prepareExportCommands())

        // The output path is added last, since the ffmpeg command line takes the output file after
        // its options.
        commandsList.addAll(ffmpegCommandUtils.prepareExportFileCommands(outputPath))

        return commandsList

    }

    fun startVideoExport(context: Context, videoMediaList: ArrayList<Media>, overlayPath: String, transparentVideoOverlayPath: String, outputPath: String, handler: FFcommandExecuteResponseHandler) {
        this.context = context
        val ffImpegUtils = FFmpegUtils(context)
        val exportCommands = prepareExportCommands(context, videoMediaList, overlayPath, transparentVideoOverlayPath, outputPath)
        // Completion and failure are reported through handler; this method returns nothing.
        ffImpegUtils.executeCommand(exportCommands, handler)

    }

}
