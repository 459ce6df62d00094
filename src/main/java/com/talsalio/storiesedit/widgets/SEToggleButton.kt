package com.talsalio.storiesedit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image button whose selected state is its on/off state. With a toggle listener set, each click
 * flips the state and reports it; without one it is a plain image view that callers select.
 */
class SEToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnToggleListener {
        fun onToggle(view: View?, isChecked: Boolean)
    }

    private var toggleListener: OnToggleListener? = null

    fun setToggleListener(listener: OnToggleListener?) {
        toggleListener = listener
        if (listener == null) {
            setOnClickListener(null)
            isClickable = false
            return
        }
        setOnClickListener {
            isSelected = !isSelected
            toggleListener?.onToggle(this, isSelected)
        }
    }
}
