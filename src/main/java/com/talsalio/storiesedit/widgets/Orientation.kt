/*
 * Two singleton orientations, each carrying an integer code.
 */
package com.talsalio.storiesedit.widgets

sealed class Orientation(val orientation: Int) {
    object Vertical : Orientation(1)
    object Horizontal : Orientation(0)
}
