/*
 * A NestedScrollView whose scrolling can be switched off: while isEnableScrolling is false it
 * neither intercepts nor handles touches, so events reach child views and the content stays put.
 */
package com.talsalio.storiesedit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class CustomScrollView  : NestedScrollView {
    /**
     * Starts false, so the view does not scroll until a caller sets it to true.
     */
    var isEnableScrolling = false

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isEnableScrolling) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isEnableScrolling) super.onTouchEvent(ev) else false
    }
}
