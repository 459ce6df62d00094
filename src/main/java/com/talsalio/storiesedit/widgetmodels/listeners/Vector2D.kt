package com.talsalio.storiesedit.widgetmodels.listeners

import android.graphics.PointF
import kotlin.math.atan2

/**
 * A two-finger span as a vector: x and y are the offsets from the first pointer to the second.
 */
class Vector2D(x: Float = 0f, y: Float = 0f) : PointF(x, y) {

    companion object {
        /**
         * The signed angle in degrees that turns [vector1] onto [vector2], in (-180, 180].
         * Positive is clockwise on screen, the direction of View.rotation.
         */
        @JvmStatic
        fun getAngle(vector1: Vector2D, vector2: Vector2D): Float {
            val radians = atan2(vector2.y, vector2.x) - atan2(vector1.y, vector1.x)
            var degrees = Math.toDegrees(radians.toDouble()).toFloat()
            if (degrees > 180f) degrees -= 360f
            if (degrees <= -180f) degrees += 360f
            return degrees
        }
    }
}
