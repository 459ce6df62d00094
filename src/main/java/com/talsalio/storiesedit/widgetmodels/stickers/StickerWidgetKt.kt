/*
 * Returns null for a null bitmap; otherwise resizes it relative to the frame while keeping its
 * aspect ratio.
 */
@file:JvmName("StickerWidgetKt")

package com.talsalio.storiesedit.widgetmodels.stickers

import android.graphics.Bitmap
import com.talsalio.storiesedit.extensions.resize
import com.talsalio.storiesedit.widgets.FrameView
import kotlin.math.max
import kotlin.math.min

fun Bitmap?.resizeToFrame(frame: FrameView): Bitmap? {
    this ?: return null

    // Long side over short side, so the ratio is at least 1: a 200x100 bitmap in a 1000-wide frame
    // becomes 500x250, while portrait and square bitmaps take 40% of the frame height.
    val bitmapRatio = max(height, width).toFloat() / min(height, width)
    val width: Float
    val height: Float
    if (this.width > this.height) {
        width = frame.width * 0.5f
        height = width / bitmapRatio
    } else {
        height = frame.height * 0.4f
        width = height / bitmapRatio
    }
    return this.resize(width.toInt(), height.toInt())
}
