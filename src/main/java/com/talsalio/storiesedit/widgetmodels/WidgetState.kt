/*
 * Immutable editing, stretching and motion flags; SEWidget swaps in modified copies.
 */
package com.talsalio.storiesedit.widgetmodels

data class WidgetState(
        val isEditing: Boolean = false,
        val isStretching: Boolean = false,
        val isInMotion: Boolean = false
)
