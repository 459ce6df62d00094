/*
 * Lazily creates the widget's position-update runnable and, only while the widget plays, schedules
 * it on the widget's executor every 15 seconds after a 15-second delay, keeping the future on the
 * widget.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

/**
 * Task used to handle updating our playback position.
 */
internal class StartUpdatingCallbackWithPositionTask(
    private val widget: VideoMediaWidget
) {

    fun run(scope: CoroutineScope) {
        // The runnable is built once, so a later call's scope is not used.
        if (widget.mSeekBarPositionUpdateTask == null)
            widget.mSeekBarPositionUpdateTask = StartUpdatingPositionRunnable(widget, scope)
        if (widget.isPlaying()) {
            // Cancelling first leaves one repeating schedule per widget.
            if (widget.future != null) {
                widget.future!!.cancel(true)
            }
            val future = widget.mExecutor.scheduleAtFixedRate(
                widget.mSeekBarPositionUpdateTask,
                15000,
                15000,
                TimeUnit.MILLISECONDS
            )
            widget.future = future
        }
    }
}

internal fun CoroutineScope.updateCallbackWithPosition(widget: VideoMediaWidget) =
    StartUpdatingCallbackWithPositionTask(widget).run(this)
