/*
 * Provides a View that measures itself as a square sized by the width spec when
 * isAspectRatioScaleEnabled is set. Otherwise it uses the standard View measurement.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class ScalableShapeView : View {
    var isAspectRatioScaleEnabled: Boolean = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored here. For example, a width spec size of 200 gives 200 by 200
        // whatever the height constraint.
        if (isAspectRatioScaleEnabled) {
            // Set the height to match the Width
            val size = View.MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(size, size)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
