/*
 * Lists the drawable shape kinds, each with an integer code and a flag saying whether it is drawn
 * as an outline. fromInt looks a constant up by its code, and getShapeType derives one from a
 * Shape model.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import com.talsalio.storiesedit.model.Shape

import kotlin.jvm.JvmStatic

enum class ShapeType(val type: Int, val isStroke: Boolean) {
    CIRCLE_LINE(0, true),
    CIRCLE_SOLID(1, false),
    TRIANGLE_LINE(2, true),
    TRIANGLE_SOLID(3, false),
    SQUARE_LINE(4, true),
    SQUARE_SOLID(5, false),
    SQUARE_LINE_ROUNDED(6, true),
    SQUARE_SOLID_ROUNDED(7, false),
    RECT_LINE(8, true),
    RECT_SOLID(9, false),
    RECT_LINE_ROUNDED(10, true),
    RECT_SOLID_ROUNDED(11, false);
    companion object {
        /**
         * Each code is unique, so every key maps to exactly one constant. fromInt returns null for
         * an unlisted code.
         */
        private val map = ShapeType.values().associateBy(ShapeType::type)
        @JvmStatic
        fun fromInt(type: Int) = map[type]

        fun getShapeType(shape: Shape): ShapeType {
            val fill = shape.fill
            // Any shape type other than circle, triangle or rect falls back to
            // SQUARE_SOLID_ROUNDED.
            return when (shape.type) {
                "circle" -> {
                    // A fill string longer than seven characters picks the outline variant; a null
                    // or shorter fill picks the solid one.
                    if (fill != null && fill.length > 7) CIRCLE_LINE else CIRCLE_SOLID
                }
                "triangle" -> {
                    if (fill != null && fill.length > 7) TRIANGLE_LINE else TRIANGLE_SOLID
                }
                "rect" -> {
                    // mobType is compared with "square" ignoring case; any other value, or null,
                    // yields a rectangle variant.
                    if (shape.mobType != null
                            && shape.mobType.equals("square", true)) {
                        // For rect shapes roundedCorner must be non-null, because !! throws
                        // otherwise.
                        if(shape.roundedCorner!!){
                            if (fill != null && fill.length > 7) SQUARE_LINE_ROUNDED else SQUARE_SOLID_ROUNDED
                        } else{
                            if (fill != null && fill.length > 7) SQUARE_LINE else SQUARE_SOLID
                        }
                    } else {
                        if(shape.roundedCorner!!) {
                            if (fill != null && fill.length > 7) RECT_LINE_ROUNDED else RECT_SOLID_ROUNDED
                        }else {
                            if (fill != null && fill.length > 7) RECT_LINE else RECT_SOLID
                        }
                    }
                }
                else -> SQUARE_SOLID_ROUNDED
            }
        }
    }
}
