/*
 * Supplies an ExoPlayer load control with short buffer targets for video widgets, through a
 * callable object and a factory that invokes it.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import com.google.android.exoplayer2.DefaultLoadControl

internal object VideoMediaWidgetDefaultLoadControl : () -> DefaultLoadControl {
    override fun invoke(): DefaultLoadControl {
        // Buffers target 1000 ms minimum and 15000 ms maximum, and need 1000 ms before playback
        // starts or resumes after a rebuffer.
        return DefaultLoadControl.Builder()
                .setBufferDurationsMs(1000, 15000, 1000, 1000)
                .createDefaultLoadControl()
    }
}

internal fun createDefaultLoadControl() = VideoMediaWidgetDefaultLoadControl()
