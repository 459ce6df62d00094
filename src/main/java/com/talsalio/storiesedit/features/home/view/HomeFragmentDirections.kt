/*
 * Builds the navigation directions that the home destination can fire. Each private data class
 * pairs one action id with a Bundle of string arguments, and the companion factories are the only
 * way to get instances. Because they are data classes, two directions with equal arguments compare
 * equal.
 */
package com.talsalio.storiesedit.features.home.view

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talsalio.storiesedit.R

class HomeFragmentDirections private constructor() {
  private data class ShowTemplateSelection(val id: String?, val mode: String) : NavDirections {
    override fun getArguments(): Bundle {
      val bundled: Bundle = Bundle()
      // Null ids are stored as null string entries, so the key is still present in the Bundle.
      bundled.putString("id", this.id)
      bundled.putString("mode", this.mode)
      return bundled
    }

    override fun getActionId(): Int = R.id.show_template_selection
  }

  private data class OpenEditor(val templateId: String?, val draft: String?) : NavDirections {
    override fun getArguments(): Bundle {
      val bundled: Bundle = Bundle()
      bundled.putString("templateId", this.templateId)
      // The Bundle key is "draftId" while the property is named draft, so the receiving
      // destination must read "draftId".
      bundled.putString("draftId", this.draft)
      return bundled
    }

    override fun getActionId(): Int = R.id.open_editor
  }

  private data class ShowUpgradeModal(val key: String, val source: String?) : NavDirections {
    override fun getArguments(): Bundle {
      val bundled: Bundle = Bundle()
      bundled.putString("key", this.key)
      bundled.putString("source", this.source)
      return bundled
    }

    override fun getActionId(): Int = R.id.show_upgrade_modal
  }

  companion object {
    fun showTemplateSelection(id: String?, mode: String): NavDirections =
        ShowTemplateSelection(id, mode)

    fun openEditor(templateId: String?, draft: String?): NavDirections = OpenEditor(templateId,
        draft)

    fun showUpgradeModal(key: String, source: String?): NavDirections = ShowUpgradeModal(key,
        source)

    /**
     * Settings carries no arguments, so a plain action-only direction is enough.
     */
    fun openSettings(): NavDirections = ActionOnlyNavDirections(R.id.open_settings)
  }
}
