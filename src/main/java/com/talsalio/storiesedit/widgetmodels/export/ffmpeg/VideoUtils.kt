/*
 * Converts a Media item's template geometry into export-canvas pixels and derives the scale size
 * and crop window an FFmpeg export uses. It also reads video facts such as size, audio and frame
 * count from files. createScaleData and createCropData both go through the private getters, which
 * call TemplateManager with the media's canvasSize, so both results describe the same scaled video
 * rectangle. The metadata readers open a new MediaMetadataRetriever per call and read one key
 * through the get extension, which releases it.
 */
package com.talsalio.storiesedit.widgetmodels.export.ffmpeg

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.widgetmodels.export.data.CropData
import com.talsalio.storiesedit.widgetmodels.export.data.ScaleData
import com.talsalio.storiesedit.widgetmodels.media.video.VideoMediaWidget
import com.talsalio.storiesedit.widgets.utils.ImageUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.min

object VideoUtils {
    private val TAG: String by lazy { VideoUtils::class.java.simpleName }
    /**
     * The value METADATA_KEY_HAS_AUDIO reports when a file has audio; doesVideoHaveAudioTrack
     * compares against it.
     */
    const val METADATA_YES = "yes"
    /**
     * Pixels added to every scaled video width and height from getVideoWidth(media) and
     * getVideoHeight(media), so ScaleData and the crop bounds grow by this much on each axis.
     */
    const val ROUNDING_OFF_EXTRA_SPACE_ERROR = 35

    /**
     * Fits a videoWidth x videoHeight video inside a width x height box, keeping its aspect ratio
     * by shrinking the axis with the larger scale factor. Example: 1920x1080 into 1080x1920
     * compares 0.5625 with 1.78, so height becomes 1080 / 1.78 = 607 and the result is [1080,
     * 607]. Expects a nonzero video size.
     */
    fun getVideoDimensions(videoWidth: Int, videoHeight: Int, width: Int, height: Int): IntArray {
        val videoDimensions: IntArray
        /**
         * Video width and height for a video with respect to the parent FrameLayout
         */
        var desiredWidth: Int = width
        var desiredHeight: Int = height

        val videoProportion = videoWidth.toFloat() / videoHeight.toFloat()

        if (width.toFloat() / videoWidth > height.toFloat() / videoHeight) {
            desiredWidth = (height * videoProportion).toInt()
        } else {
            desiredHeight = (width / videoProportion).toInt()
        }

        Logger.i(TAG, "layoutWidth: $desiredWidth")
        Logger.i(TAG, "layoutHeight: $desiredHeight")
        Logger.i(TAG, "aspectRatio: $videoProportion")

        videoDimensions = intArrayOf(desiredWidth, desiredHeight)
        return videoDimensions
    }

    /**
     * Create a cache of transparent videos of different resolutions for all canvases
     */
    fun createTransparentVideoCache(context: Context) {
        val videoUtils = FFmpegUtils(context)

        // Each CanvasSize gets its own file, keyed by export width and height. Sizes whose file
        // already exists are skipped, so only missing ones are rendered from a transparent image
        // through FFmpeg, and the handler only logs the outcome.
        CanvasSize.listAll().map {
            val file = File(FileUtils.getTransparentVideoPath(it.exportWidth, it.exportHeight, ".mp4"))
            if (file.exists().not()) {
                val inputPath = ImageUtils.getTransparentImage(it).absolutePath
                val outputPath = FileUtils.getTransparentVideoPath(it.exportWidth, it.exportHeight, ".mp4")
                videoUtils.createVideoFromImage(inputPath, outputPath, ObjectFFcommandExecuteResponseHandler)
            }
        }
    }

    fun createScaleData(media: Media): ScaleData {
        return ScaleData(getVideoWidth(media), getVideoHeight(media))
    }

    /**
     * Intersects the scaled video rectangle with the media frame one axis at a time, both in
     * export-canvas pixels. The result holds the crop size, where the crop starts inside the video
     * (videoAbsoluteX/Y) and where it lands on the canvas (videoX/Y). If the rectangles miss each
     * other on either axis, an all-zero CropData is returned.
     */
    fun createCropData(media: Media): CropData {
        var videoX = getVideoX(media)
        var videoY = getVideoY(media)
        val mediaX = getMediaX(media)
        val mediaY = getMediaY(media)

        var cropHeight = 0
        // Offset of the media area inside the video
        val videoAbsoluteX = if (videoX < mediaX) mediaX - videoX else 0
        val videoAbsoluteY = if (videoY < mediaY) mediaY - videoY else 0

        val mediaWidth = getMediaWidth(media)
        val mediaHeight = getMediaHeight(media)
        var videoWidth = getVideoWidth(media)
        val videoHeight = getVideoHeight(media)

        val videoRight = videoX + videoWidth
        val videoBottom = videoY + videoHeight
        val mediaRight = mediaX + mediaWidth
        val mediaBottom = mediaY + mediaHeight
        // Span from the video's left edge to the media's right edge, used when the video overflows
        // only on the right.
        val remainingWidth = mediaRight - videoX
        val remainingHeight = mediaBottom - videoY

        var videoCropData = true

        // Ties go to the first matching branch. For media 100..600, a video at 50..750 takes the
        // second branch, so videoX becomes 100 and the width 500. A video at 200..800 takes the
        // first branch, giving width 600 - 200 = 400 at x 200. A video strictly inside the media
        // matches no branch and keeps its own position and width.
        if (videoRight > mediaX && videoX < mediaRight) {
            if (videoRight >= mediaRight && videoX >= mediaX) {
                videoWidth = remainingWidth
            } else if (videoRight >= mediaRight && videoX <= mediaX) {
                videoX = mediaX
                videoWidth = mediaWidth
            } else if (videoX <= mediaX && videoRight <= mediaRight) {
                videoWidth = videoRight - mediaX
                videoX = mediaX
            } else if (videoX < mediaX || videoRight > mediaRight) {
                videoWidth = remainingWidth
                videoX = 0
            }
        } else {
            videoX = 0
            videoWidth = 0
            videoCropData = false
        }

        // Uses the same cases as the horizontal pass, except that a video lying inside the media
        // vertically takes its full height explicitly.
        if (videoBottom > mediaY && videoY < mediaBottom) {
            if (videoBottom >= mediaBottom && videoY >= mediaY) {
                cropHeight = remainingHeight
            } else if (videoBottom >= mediaBottom && videoY <= mediaY) {
                videoY = mediaY
                cropHeight = mediaHeight
            } else if (videoY <= mediaY && videoBottom <= mediaBottom) {
                cropHeight = videoBottom - mediaY
                videoY = mediaY
            } else if (videoY >= mediaY && videoBottom <= mediaBottom) {
                cropHeight = videoHeight
            } else {
                cropHeight = remainingHeight
                videoY = 0
            }
        } else {
            // cropHeight stays 0 here, but the zero CropData returned below discards it anyway.
            videoY = 0
            videoCropData = false
        }

        // Keeps the crop no larger than the media frame on either axis.
        val cropWidth = min(videoWidth, mediaWidth)
        cropHeight = min(cropHeight, mediaHeight)

        return if (videoCropData) {
            CropData(cropWidth, cropHeight, videoAbsoluteX, videoAbsoluteY, videoX, videoY)
        } else {
            CropData(0, 0, 0, 0, 0, 0)
        }
    }

    /**
     * Media frame size, converted from template units into pixels of the export canvas.
     */
    private fun getMediaWidth(media: Media): Int {
        return TemplateManager.calcViewWidthFromTemplateWidth(media.width, media.canvasSize.exportWidth.toFloat(), media.canvasSize).toInt()
    }

    private fun getMediaHeight(media: Media): Int {
        return TemplateManager.calcViewHeightFromTemplateHeight(media.height, media.canvasSize.exportHeight.toFloat(), media.canvasSize).toInt()
    }

    /**
     * Scaled video width in export pixels: scaledWidth is converted like the media width,
     * multiplied by scaleX, truncated, then padded by 35. This differs from the public
     * getVideoWidth(path), which reads file metadata.
     */
    private fun getVideoWidth(media: Media): Int {
        val scaleX = getVideoScaleX(media)

        return (TemplateManager.calcViewWidthFromTemplateWidth(media.scaledWidth.toFloat(), media.canvasSize.exportWidth.toFloat(), media.canvasSize) * scaleX).toInt() + ROUNDING_OFF_EXTRA_SPACE_ERROR
    }

    private fun getVideoHeight(media: Media): Int {
        val scaleY = getVideoScaleY(media)

        return (TemplateManager.calcViewHeightFromTemplateHeight(media.scaledHeight.toFloat(), media.canvasSize.exportHeight.toFloat(), media.canvasSize) * scaleY).toInt() + ROUNDING_OFF_EXTRA_SPACE_ERROR
    }

    /**
     * Media frame's left edge on the export canvas, computed from the template left and the canvas
     * export width.
     */
    private fun getMediaX(media: Media): Int {
        val canvasWidth = media.canvasSize.exportWidth
        return TemplateManager.calcLeftFromTemplateForView(media.left, canvasWidth.toFloat());
    }

    private fun getMediaY(media: Media): Int {
        val canvasHeight = media.canvasSize.exportHeight
        return TemplateManager.calcTopFromTemplateForView(media.top, canvasHeight.toFloat());
    }

    /**
     * Converts the video's on-screen offset with the size conversion, not with the
     * calcLeftFromTemplateForView used for the media frame.
     */
    private fun getVideoX(media: Media): Int {
        return TemplateManager.calcViewWidthFromTemplateWidth(media.videoOnScreenX.toFloat(), media.canvasSize.exportWidth.toFloat(), media.canvasSize).toInt()
    }

    private fun getVideoY(media: Media): Int {
        return TemplateManager.calcViewHeightFromTemplateHeight(media.videoOnScreenY.toFloat(), media.canvasSize.exportHeight.toFloat(), media.canvasSize).toInt()
    }

    private fun getVideoScaleX(media: Media): Float {
        return media.scaleX
    }

    private fun getVideoScaleY(media: Media): Float {
        return media.scaleY
    }

    /**
     * Returns the Media of each VideoMediaWidget under v, in breadth-first order, whose imageData
     * is neither null nor empty.
     */
    fun getVideoMediaList(v: View): ArrayList<Media> {
        val allTypesOfMedia = ArrayList<VideoMediaWidget>(0)
        val newImageData = ArrayList<Media>(0)
        allTypesOfMedia.addAll(getVideoWidgets(v))
        for (widget in allTypesOfMedia) {
            if (!TextUtils.isEmpty(widget.media.imageData)) {
                newImageData.add(widget.media)
            }
        }

        return newImageData
    }

    /**
     * Walks the tree breadth-first, using the list as a queue. The root itself is checked, and
     * children of matched widgets that are ViewGroups are explored too, so nested widgets are
     * found.
     */
    private fun getVideoWidgets(root: View): List<VideoMediaWidget> {
        val mediaWidgets = ArrayList<VideoMediaWidget>()
        val allViewsWithinRoot = ArrayList<View>()
        val viewsToExplore = ArrayList<View>()
        viewsToExplore.add(root)

        while (!viewsToExplore.isEmpty()) {
            val view = viewsToExplore.removeAt(0)
            allViewsWithinRoot.add(view)

            if (view is ViewGroup) {
                val viewCount = view.childCount
                for (i in 0 until viewCount) {
                    viewsToExplore.add(view.getChildAt(i))
                }
            }
        }

        for (view in allViewsWithinRoot) {
            if (view is VideoMediaWidget) {
                mediaWidgets.add(view)
            }
        }

        return mediaWidgets
    }

    /**
     * Only get is guarded: it returns null on failure, which yields false, while an exception from
     * setDataSource reaches the caller.
     */
    fun doesVideoHaveAudioTrack(path: String): Boolean {
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(path)
        val hasAudio = metaRetriever.get(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
        return hasAudio == METADATA_YES
    }

    private fun getVideoDuration(videoPath: String): Long {
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(videoPath)
        // A missing duration becomes 1 ms, which getTotalFramesInVideo truncates to 0 s, giving 0
        // frames.
        val timeInMillisec = metaRetriever.get(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 1L
        Logger.e(TAG, "Video timeInMillis = $timeInMillisec")
        return timeInMillisec
    }

    /**
     * A null path, unreadable metadata or a missing key all return 0.
     */
    fun getVideoWidth(path: String?): Int {
        if (path == null) return 0
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(path)
        return metaRetriever.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
    }

    fun getVideoHeight(path: String?): Int {
        if (path == null) return 0
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(path)
        return metaRetriever.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
    }

    @Throws(IOException::class)
    fun getTotalFramesInVideo(path: String): Long {
        var frameCount: Long
        // METADATA_KEY_VIDEO_FRAME_COUNT exists from Android P on, so those devices read the count
        // directly; a null value gives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val retriever = MediaMetadataRetriever()
            val totalFrames = try {
                retriever.setDataSource(path)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
            } finally {
                retriever.release()
            }
            Logger.e(TAG, "Video totalFrames = $totalFrames")
            return totalFrames?.toLong() ?: 0L
        } else {
            var frameRate = 25 //fallback when no video track reports a frame rate
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                val numTracks = extractor.trackCount
                // When several video tracks declare a frame rate, the last one wins.
                for (i in 0 until numTracks) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    if (mime.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
                        }
                    }
                }
            } catch (e: IOException) {
                // A read failure keeps the default 25 fps; the duration is still read below.
                e.printStackTrace()
            } finally {
                extractor.release()
            }
            // Frame rate times whole seconds: 30 fps over 4,900 ms gives 30 * 4 = 120 frames.
            frameCount = frameRate * TimeUnit.MILLISECONDS.toSeconds(getVideoDuration(path))
            Logger.e(TAG, "Video frameRate = $frameRate")
            Logger.e(TAG, "Video totalFrames = $frameCount")
            return frameCount
        }
    }

}
