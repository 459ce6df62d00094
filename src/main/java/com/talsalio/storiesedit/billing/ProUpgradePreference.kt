/*
 * Settings row with a custom layout holding an upgrade button; clicking the button runs this
 * preference's onClick callback.
 */
package com.talsalio.storiesedit.billing

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.talsalio.storiesedit.billing.widget.TrySEProButton

open class ProUpgradePreference constructor(context: Context, attrs: AttributeSet): Preference(context, attrs) {
  var onClick: (() -> Unit)? = null

  init {
    layoutResource = R.layout.se_preference_pro_upgrade
  }

  /**
   * The forwarding lambda reads onClick at click time, so onClick can be set or changed after
   * binding.
   */
  override fun onBindViewHolder(holder: PreferenceViewHolder?) {
    holder?.itemView?.findViewById<TrySEProButton>(R.id.upsell_cta)?.onClick = {
      onClick?.invoke()
    }
    super.onBindViewHolder(holder)
  }
}
