/*
 * Transcodes a video file to a new path with LiTr's MediaTransformer and reports the outcome
 * through OnCompressionListener. The compress overloads lead to the three-argument one. That
 * overload reads the source's metadata, works out the dimensions and bitrate, and registers its
 * transformer in a shared map under a random request id before starting the transform.
 * cancelCompressionJob takes the transformer out of that map by id. The transform's terminal
 * callbacks also remove it and release it.
 */
package com.talsalio.storiesedit.widgetmodels.import_

import android.content.Context
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.linkedin.android.litr.MediaTransformer
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import com.linkedin.android.litr.io.MediaExtractorMediaSource
import com.linkedin.android.litr.utils.TranscoderUtils
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.utility.VideoUtils
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The transformer running each compression, by its id, so that cancelCompressionJob reaches it.
 */
private val compressionTransformers = ConcurrentHashMap<String, MediaTransformer>()

/**
 * A null id, or one whose compression has ended, does nothing.
 */
fun Context.cancelCompressionJob(id: String?) {
    id?.let {
        // ConcurrentHashMap.remove hands a transformer to one caller only, so a repeated cancel
        // for the same id finds nothing.
        compressionTransformers.remove(it)?.apply {
            cancel(it)
            release() //fixme maybe don't do this here
        }
    }
}

fun Context.compress(srcPath: String, callback: OnCompressionListener?) {
    compress(File(srcPath), callback)
}

fun Context.compress(srcFile: File, callback: OnCompressionListener?) {
    // The destination path comes from FileUtils, based on the source path.
    val finalDstPath = FileUtils.getNewDestinationFilePath(srcFile.absolutePath)

    compress(srcFile, dstPath = finalDstPath, callback)
}

fun Context.compress(srcFile: File, dstPath: String, callback: OnCompressionListener?) {
    val mediaTransformer = MediaTransformer(this)

    val retriever = MediaMetadataRetriever()
    try {
        // Metadata is read through the file descriptor, and the stream is closed once the
        // retriever holds it.
        val fdIn = FileInputStream(srcFile.absolutePath)
        retriever.setDataSource(fdIn.fd)
        fdIn.close()
    } catch (e:Exception) {
        // On a read failure, callers get onError and then onCompressionComplete with dstPath, the
        // same order as the transform's error path, and no transform is started.
        callback?.onError(e)
        callback?.onCompressionComplete(dstPath)
        return
    }
    // A missing value reads as 0. A video turned a quarter turn is shown with its sides swapped.
    var orgWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0")
    var orgHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0")
    if (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: "0") % 180 != 0) {
        // The also call swaps the two values: 1920x1080 with a rotation of 90 becomes 1080x1920.
        orgWidth = orgHeight.also { orgHeight = orgWidth }
    }
    val orgRatio = orgWidth/orgHeight.toFloat()
    // Only videos with both sides at least 1080 are rescaled. The shorter side comes from
    // VideoUtils with the 1080 target, and the longer side is derived from it with the source
    // ratio: orgRatio for portrait and its inverse for landscape.
    if (1080<=orgWidth && 1080<=orgHeight) {
        val newWidth:Int
        val newHeight:Int
        if (orgWidth<orgHeight) {
            newWidth = VideoUtils.getScaledFlexibleWidth(orgWidth, orgHeight, 1080)
            newHeight = VideoUtils.getScaledFlexibleHeightFromWidth(newWidth, orgRatio)
        } else {
            newHeight = VideoUtils.getScaledFlexibleHeight(orgWidth, orgHeight, 1080)
            newWidth = VideoUtils.getScaledFlexibleWidthFromHeight(newHeight, 1/orgRatio)
        }
        orgWidth = newWidth
        orgHeight = newHeight
    }
    var mediaOutFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, orgWidth, orgHeight) // from h.264 codec
    Logger.d("vdo", "dimens=${orgWidth}x${orgHeight}")

    val inUri = Uri.fromFile(srcFile)
    // The bitrate is estimated from the source's track 0.
    val estimatedBitrate =
        TranscoderUtils.estimateVideoTrackBitrate(
            MediaExtractorMediaSource(this, inUri),
            0
        )
    mediaOutFormat.setInteger(MediaFormat.KEY_BIT_RATE, estimatedBitrate)
    // Key frames are requested every 5 seconds.
    mediaOutFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
    // This id keys the map and is the id that every listener callback receives, so callers can
    // pass the id from onCompressionStarted to cancelCompressionJob.
    val requestId = UUID.randomUUID().toString()
    compressionTransformers[requestId] = mediaTransformer

    // The transform reports its progress and result only through the listener below.
    mediaTransformer.transform(
        requestId,
        inUri,
        dstPath, // destination file
        null, null,
        object : TransformationListener {
            // Each terminal callback (cancelled, error, completed) releases the transformer; a
            // cancel has already taken it from compressionTransformers, and the others do so.
            // onStarted and onProgress leave it open.
            override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
                Logger.d("vdo", "cancelled")
                callback?.onCompressionCancelled(id)
                mediaTransformer.release()
            }

            override fun onStarted(id: String) {
                Logger.d("vdo", "started")
                callback?.onCompressionStarted(id)
            }

            override fun onProgress(id: String, progress: Float) {
                Logger.d("vdo", "progress=${progress}")
            }

            override fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
                Logger.e("vdo", "error")
                cause?.printStackTrace()

                callback?.onError(cause)
                callback?.onCompressionComplete(dstPath)
                compressionTransformers.remove(id)
                mediaTransformer.release()
            }

            override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
                Logger.d("vdo", "completed!")
                callback?.onCompressionComplete(dstPath)
                compressionTransformers.remove(id)
                mediaTransformer.release()
            }
        },
        100,
        emptyList<Nothing>()
    )
}
