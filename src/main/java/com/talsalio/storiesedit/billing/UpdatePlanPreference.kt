/*
 * Settings row that shows the billing cycle and an update-plan button, and runs this preference's
 * onClick when the button is clicked.
 */
package com.talsalio.storiesedit.billing

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.billing.view.BillingCycle
import com.talsalio.storiesedit.billing.widget.UpdatePlanButton

class UpdatePlanPreference(context: Context, attrs: AttributeSet): Preference(context, attrs) {
  var cycle: BillingCycle? = null
  var onClick: (() -> Unit)? = null

  init {
    layoutResource = R.layout.se_preference_pro_update_plan
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder?) {
    // cycle is read only when the row is bound, so a change shows only after the next bind; a null
    // cycle sets the text to null.
    holder?.itemView?.findViewById<MaterialTextView>(R.id.plan_name)?.let {
      it.text = cycle?.toString()
    }
    // The lambda reads onClick when the button is clicked, so later assignments take effect
    // without binding again.
    holder?.itemView?.findViewById<UpdatePlanButton>(R.id.update_plan)?.onClick = {
      onClick?.invoke()
    }
    super.onBindViewHolder(holder)
  }
}
