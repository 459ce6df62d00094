/*
 * Provides one shared no-op function object as an update-media callback.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

internal object UpdateMediaNoOp : () -> Unit {
    override fun invoke() {}
}

internal fun updateMediaCallback(): () -> Unit = UpdateMediaNoOp
