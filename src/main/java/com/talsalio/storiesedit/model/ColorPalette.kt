/*
 * Palette entry of type TYPE_MAIN_DROPPER or TYPE_SUB_COLOR.
 */
package com.talsalio.storiesedit.model

data class ColorPalette(
    var type : Int = TYPE_MAIN_DROPPER,
    var colorCode : String = ""
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isSelected = false

    companion object {
        const val TYPE_MAIN_DROPPER = 0
        const val TYPE_SUB_COLOR = 1
    }
}
