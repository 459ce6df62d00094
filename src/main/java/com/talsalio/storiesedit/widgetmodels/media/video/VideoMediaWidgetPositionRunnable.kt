/*
 * A runnable that launches a coroutine in the given scope and restarts the widget's video if it is
 * playing at that moment.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartUpdatingPositionRunnable(private val widget: VideoMediaWidget, private val scope: CoroutineScope) : Runnable {
    override fun run() {
        scope.launch {
            if (widget.isPlaying())
                widget.onRestartVideo()
        }
    }
}
