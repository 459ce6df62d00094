/*
 * Prepares a video widget for playback by first settling the file path the player will use.
 * Uncached videos go through compression and cached ones are used as they are. After that, on the
 * main thread, it hides the processing progress, shows the texture view and starts the media
 * player. While compression runs, compressionJobId holds that job's id, and each ending callback
 * clears it.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import android.view.View
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils
import com.talsalio.storiesedit.widgetmodels.import_.OnCompressionListener
import com.talsalio.storiesedit.widgetmodels.import_.compress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun VideoMediaWidget.loadVideoPlayer(scope: CoroutineScope) {
    // Uncached videos are compressed first; the resulting path replaces the media's image data
    media.imageData = suspendCancellableCoroutine<String> { cont ->
        val videoPath = media.imageData
        // A null path resumes with an empty string, and that empty string then replaces imageData.
        if (videoPath != null) {
            if (!videoPath.toFile().isInVideoCache()) {
                context.compress(videoPath, object : OnCompressionListener {
                    override fun onCompressionStarted(id: String) {
                        compressionJobId = id
                    }

                    // A cancelled compression also resumes with an empty string.
                    override fun onCompressionCancelled(id: String) {
                        compressionJobId = null
                        cont.resume("")
                    }

                    override fun onCompressionComplete(dstPath: String) {
                        compressionJobId = null
                        cont.resume(dstPath)
                    }

                    override fun onError(e: Throwable?) {
                        compressionJobId = null
                        // The toast touches the UI, so it is launched on the main dispatcher.
                        scope.launch(Dispatchers.Main) {
                            context.toast("Failed to load video.")
                        }
                    }
                })
            } else {
                cont.resume(videoPath)
            }

        } else {
            cont.resume("")
        }
    }

    // Non-preview widgets wait one second before the player is set up.
    if (!isPreview)
        delay(1000)

    scope.launch(Dispatchers.Main) {
        // While exporting, the view is first resized to the video's width and height, read from
        // the resolved path. The player is created only in the callback that runs after resizing.
        if (isExporting) {
            videoProcessingProgress.hide()
            videoTextureView.visibility = View.VISIBLE
            updateSize(VideoUtils.getVideoWidth(media.imageData), VideoUtils.getVideoHeight(media.imageData)) {
                initMediaPlayer()
            }
        } else {
            videoProcessingProgress.hide()
            videoTextureView.visibility = View.VISIBLE
            initMediaPlayer()
        }
    }
}

/**
 * Runs the load with the receiver as the scope that owns its main-thread launches.
 */
internal suspend fun CoroutineScope.preparePlayerInBackground(widget: VideoMediaWidget) =
    widget.loadVideoPlayer(this)
