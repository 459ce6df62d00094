/*
 * Sealed base for scale events, each carrying X and Y offsets.
 */
package com.talsalio.storiesedit.widgetmodels.shape

sealed class ScaleEvent(open val offsetX: Float, open val offsetY: Float)
