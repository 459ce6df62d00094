/*
 * Detects the device maker from Build.MODEL and Build.MANUFACTURER, each read once lazily.
 */
package com.talsalio.storiesedit.widgetmodels.utils

import android.os.Build

object DeviceUtils {
    private val model: String? by lazy { Build.MODEL }
    private val manufacturer: String? by lazy { Build.MANUFACTURER }

    fun isSamsungDevice(): Boolean {
        // Needs an exact lowercase match; a null value compares false.
        return model?.toLowerCase().equals("samsung") or manufacturer?.toLowerCase().equals("samsung")
    }
}
