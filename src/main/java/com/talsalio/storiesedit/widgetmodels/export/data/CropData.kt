/*
 * Crop rectangle and overlay offset for one video; zero width and height together mean no crop.
 */
package com.talsalio.storiesedit.widgetmodels.export.data

data class CropData(
    var width: Int = 0,
    var height: Int = 0,
    var x: Int = 0,
    var y: Int = 0,
    var overlayX: Int = 0,
    var overlayY: Int = 0) {

    fun isEmpty(): Boolean = width == 0 && height == 0
}
