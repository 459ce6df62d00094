/*
 * Reports whether a line list holds any vertical or any horizontal line, judged by each id's
 * orientation.
 */
@file:JvmName("FrameCanvasLineKt")

package com.talsalio.storiesedit.widgets

fun List<FrameCanvasLine>.containsVerticalLine(): Boolean =
        this.any { it.id.orientation == Orientation.Vertical }

fun List<FrameCanvasLine>.containsHorizontalLine(): Boolean =
        this.any { it.id.orientation == Orientation.Horizontal }
