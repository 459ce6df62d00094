/*
 * Forwards video size changes to the provider's widget, with a callback that re-runs updateMedia
 * on that widget.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import com.google.android.exoplayer2.video.VideoListener

class VideoListenerImpl internal constructor(
    private val provider: VideoListenerProvider
) : VideoListener {
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        // Rotation and pixel aspect ratio are ignored here.
        provider.widget.updateSize(width, height) { provider.widget.updateMedia() }
    }
}
