package com.talsalio.storiesedit.widgetmodels

import com.talsalio.storiesedit.widgetmodels.shape.ScaleTouchListener

/**
 * A setting for all editable features of a [SEWidget]
 */
data class WidgetFeatures(
        val canBeEdited: Boolean = true,
        val canBeRemoved: Boolean = true,
        val dynamicBounds: Boolean = true,
        val dynamicRemove: Boolean = true,
        val canDragScale: Boolean = false,
        val scaleListener: ScaleTouchListener? = null,
        val selectOverlayEnabled: Boolean = true,
        val scaleEnabled: Boolean = true,
        val translationEnabled: Boolean = true,
        val rotationEnabled: Boolean = true,
        val disableTouchInterceptView: Boolean = false,
        val canMoveWithinParent: Boolean = true,
        val showParentBorder: Boolean = true
)
