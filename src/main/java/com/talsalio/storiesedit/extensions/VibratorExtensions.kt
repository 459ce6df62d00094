package com.talsalio.storiesedit.extensions

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Vibrates for milliseconds, through VibrationEffect where the platform has it.
 */
fun vibrateCompat(vibrator: Vibrator, milliseconds: Long) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(milliseconds)
    }
}
