/*
 * Builds a VideoListenerImpl bound to a widget; each invocation, including createVideoListener,
 * returns a new listener.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

internal class VideoListenerProvider(val widget: VideoMediaWidget) : () -> VideoListenerImpl {
    override fun invoke() = VideoListenerImpl(this)
}

internal fun createVideoListener(widget: VideoMediaWidget) = VideoListenerProvider(widget)()
