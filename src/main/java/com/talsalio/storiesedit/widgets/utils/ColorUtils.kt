/*
 * Formats color ints as hex text, validates hex color strings, and reorders #RRGGBBAA strings to
 * Android's #AARRGGBB. The reorder first asks isColorFullTransparent, which reads the same alpha
 * pair at indices 7–8.
 */
package com.talsalio.storiesedit.widgets.utils

import android.graphics.Color
import android.text.TextUtils

object ColorUtils {
    /**
     * Alpha is masked off, so 0x80FF0000 gives "#FF0000".
     */
    fun convertColorToString(colorInt: Int): String = "#%06X".format(0xFFFFFF and colorInt)

    fun isColorFullTransparent(hexStr: String): Boolean {
        val alphaStr = if(!TextUtils.isEmpty(hexStr) && hexStr.length > 8) hexStr.substring(7, 9) else ""
        return alphaStr.equals("00", ignoreCase = true)
    }

    fun isValidColor(colorString: String?): Boolean {
        return try {
            if (!TextUtils.isEmpty(colorString)) {
                Color.parseColor(colorString)
                true
            } else false
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    //#RGBA to ARGB
    fun convertRGBAtoARGB(rgba: String): String {
        if(isColorFullTransparent(rgba)) return "#00000000"
        var result = rgba
        if (!TextUtils.isEmpty(rgba) && rgba.length > 8) {
            val alpha = rgba.substring(7, 9)

            val rgb = rgba.replace("#", "")

            // For "#11223344", the alpha "44" moves to the front, giving "#44112233".
            result = "#" + alpha + rgb.substring(0, 6)
        }
        return result
    }
}
