/*
 * Two margin fractions for the canvas frame, visible only in this file.
 */
package com.talsalio.storiesedit.widgets

private object CanvasFrame {
    const val TOP_BOTTOM_MARGIN = 0.030405f
    const val START_END_MARGIN = 0.06306f
}
