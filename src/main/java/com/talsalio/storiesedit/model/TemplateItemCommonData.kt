package com.talsalio.storiesedit.model

import java.io.Serializable

/**
 * What every element of a template (media, image, text, shape, sticker) has besides its own data:
 * an id and its box on the template's canvas, plus the smallest scale a user may pinch it to.
 */
open class TemplateItemCommonData : TemplateCommonData(), Serializable {
    var id: String = ""
    var left: Float = 0f
    var top: Float = 0f
    var right: Float = 0f
    var bottom: Float = 0f
    var width: Float = 0f
    var height: Float = 0f
    var minimumScale: Float = 0.5f

    /**
     * Property form of getCanvasSize(), derived from ratio on every read.
     */
    val canvasSize: CanvasSize
        @JvmName("canvasSizeOfRatio") get() = getCanvasSize()
}
