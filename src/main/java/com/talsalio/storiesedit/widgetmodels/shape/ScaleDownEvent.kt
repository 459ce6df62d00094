/*
 * Represents a scale-down event that carries X and Y offsets.
 */
package com.talsalio.storiesedit.widgetmodels.shape

data class ScaleDownEvent(override val offsetX: Float,
                          override val offsetY: Float) : ScaleEvent(offsetX, offsetY)
