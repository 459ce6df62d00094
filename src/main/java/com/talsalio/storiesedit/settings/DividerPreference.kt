package com.talsalio.storiesedit.settings

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

import com.talsalio.storiesedit.R

/**
 * A thin line between preferences; it can't be clicked.
 */
class DividerPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {
  init {
    isSelectable = false
    layoutResource = R.layout.preference_divider
  }
}
