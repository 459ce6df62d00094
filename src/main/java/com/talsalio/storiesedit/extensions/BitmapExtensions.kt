/*
 * Scales bitmaps, with or without keeping their aspect ratio, and turns any drawable into a
 * bitmap.
 */
package com.talsalio.storiesedit.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

fun Bitmap.resizeByWidth(width: Int): Bitmap {
    fun Bitmap.getRatio() = this.width.toFloat() / this.height.toFloat()
    // The height comes from the width-to-height ratio, so a 400x200 bitmap resized to width 100
    // becomes 100x50.
    return Bitmap.createScaledBitmap(this, width, (width / getRatio()).roundToInt(), false)
}

fun Bitmap.resize(width: Int, height: Int): Bitmap {
    return Bitmap.createScaledBitmap(this, width, height, false)
}

fun Bitmap.resizeByHeight(height: Int): Bitmap {
    fun Bitmap.getRatio() = this.height.toFloat() / this.width.toFloat()
    // The ratio is inverted here, so a 400x200 bitmap resized to height 100 gets width 100 / 0.5 =
    // 200.
    return Bitmap.createScaledBitmap(this, (height / getRatio()).roundToInt(), height, false)
}

fun Drawable?.toBitmap(): Bitmap? {
    if (this == null) return null

    // This hands back the drawable's own bitmap rather than drawing a new one.
    if (this is BitmapDrawable && this.bitmap != null)
        return bitmap

    // A drawable with no intrinsic size, such as a plain color, is drawn into a 1x1 bitmap
    // instead.
    val bitmap = if (intrinsicWidth > 0 && intrinsicHeight > 0)
        Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    else
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)
    // Bounds must match the canvas before drawing, or the drawable paints at its old bounds.
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)

    return bitmap
}
