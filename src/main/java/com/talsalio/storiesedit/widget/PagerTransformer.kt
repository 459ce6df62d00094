/*
 * Shrinks pages as they leave the centre: scale falls linearly from 1 at position 0 to 0.9 at ±1,
 * so position 0.5 gives 0.95.
 */
package com.talsalio.storiesedit.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class PagerTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {

        if (position < -1 || position > 1) {
            view.scaleX = 0.90f
            view.scaleY = 0.90f
            return
        }

        view.scaleX = 1f - abs(position) * 0.1f
        view.scaleY = 1f - abs(position) * 0.1f
    }


}
