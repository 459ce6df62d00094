package com.talsalio.storiesedit.widgetmodels.media.video

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.PlayerView

/**
 * PlayerView that, once given the video's dimensions, measures itself to their aspect ratio
 * inside the space it is offered.
 */
class AutoFitExoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setDimensions(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // The larger fitting size keeps the ratio: a 1080x1920 video in 540x1000 gives 540x960.
        val (fitWidth, fitHeight) = if (width.toLong() * ratioHeight < height.toLong() * ratioWidth) {
            width to (width.toLong() * ratioHeight / ratioWidth).toInt()
        } else {
            (height.toLong() * ratioWidth / ratioHeight).toInt() to height
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fitWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(fitHeight, MeasureSpec.EXACTLY)
        )
    }
}
