/*
 * Marks a scale step that grows the view by offsetX and offsetY.
 */
package com.talsalio.storiesedit.widgetmodels.shape

data class ScaleUpEvent(override val offsetX: Float, override val offsetY: Float): ScaleEvent(offsetX, offsetY)
