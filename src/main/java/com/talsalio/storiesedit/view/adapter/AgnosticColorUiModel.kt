/*
 * Wraps one ColorPalette, so data-class equality can drive list diffing.
 */
package com.talsalio.storiesedit.view.adapter

import com.talsalio.storiesedit.model.ColorPalette

data class AgnosticColorUiModel(val colorPalette: ColorPalette)
