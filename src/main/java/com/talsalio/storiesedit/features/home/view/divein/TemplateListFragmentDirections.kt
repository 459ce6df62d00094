/*
 * Builds the navigation actions that lead away from the template list. Each companion factory
 * returns a private NavDirections that pairs an action id with a Bundle of its arguments, so
 * callers see only the interface and never the concrete classes.
 */
package com.talsalio.storiesedit.features.home.view.divein

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talsalio.storiesedit.R

class TemplateListFragmentDirections private constructor() {
    private data class OpenEditor(val templateId: String?) : NavDirections {
        override fun getActionId(): Int = R.id.open_editor

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("templateId", this.templateId)
            return result
        }
    }

    private data class ShowUpgradeModal(
        val key: String,
        val source: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.show_upgrade_modal

        override fun getArguments(): Bundle {
            val result = Bundle()
            // key must be non-null, while a null source is still stored under its own key as a
            // null entry.
            result.putString("key", this.key)
            result.putString("source", this.source)
            return result
        }
    }

    companion object {
        fun openEditor(templateId: String?): NavDirections = OpenEditor(templateId)

        fun showUpgradeModal(key: String, source: String?): NavDirections =
                ShowUpgradeModal(key, source)
    }
}
