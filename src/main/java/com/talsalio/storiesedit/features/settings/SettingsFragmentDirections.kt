/*
 * Builds the NavDirections for the show_upgrade_modal action. showUpgradeModal wraps key and
 * source in a private data class, whose getArguments packs them into a Bundle.
 */
package com.talsalio.storiesedit.features.settings

import android.os.Bundle

import androidx.navigation.NavDirections

import com.talsalio.storiesedit.R

class SettingsFragmentDirections private constructor() {
  private data class ShowUpgradeModal(
    val key: String,
    val source: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.show_upgrade_modal

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("key", this.key)
      // A null source is stored as a null entry.
      result.putString("source", this.source)
      return result
    }
  }

  companion object {
    fun showUpgradeModal(key: String, source: String?): NavDirections =
        ShowUpgradeModal(key, source)
  }
}
