@file:JvmName("VelocityTrackerKt")

package com.talsalio.storiesedit.widgetmodels.listeners

import android.view.VelocityTracker
import kotlin.math.hypot

/**
 * The speed of one pointer in both axes together, in the units of the last
 * computeCurrentVelocity call (pixels per second for 1000).
 */
fun VelocityTracker.cumulativeVelocity(pointerId: Int): Float =
        hypot(getXVelocity(pointerId), getYVelocity(pointerId))
