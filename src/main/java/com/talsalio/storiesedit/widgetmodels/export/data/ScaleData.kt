/*
 * Target width and height passed to the FFmpeg scale filter.
 */
package com.talsalio.storiesedit.widgetmodels.export.data

data class ScaleData(var width: Int = 0, var height: Int = 0)
