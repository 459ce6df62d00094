/*
 * Compound view that inflates the se_update_plan_button layout into itself and sends every tap on
 * its area to onClick.
 */
package com.talsalio.storiesedit.billing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsalio.storiesedit.billing.R

class UpdatePlanButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var onClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.se_update_plan_button, this)
        setOnClickListener {
            // Taps do nothing while onClick is null.
            onClick?.invoke()
        }
    }
}
