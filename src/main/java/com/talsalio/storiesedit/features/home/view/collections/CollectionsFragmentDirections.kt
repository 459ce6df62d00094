/*
 * Builds the navigation actions that lead away from the collections screen. The companion's
 * factory functions wrap their arguments in private NavDirections records, and the navigation
 * controller reads the action id and argument Bundle from each one. The Bundle keys are string
 * literals, so a destination has to read them with the same spellings.
 */
package com.talsalio.storiesedit.features.home.view.collections

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.model.FilterMode
import java.io.Serializable

class CollectionsFragmentDirections private constructor() {
    companion object {
        /**
         * Both arguments have defaults, so a bare call navigates with the COLLECTION filter and no
         * item id.
         */
        fun viewTemplatesInCollection(
            extraFilter: FilterMode = FilterMode.COLLECTION,
            extraItemId: String? = null
        ): NavDirections = ViewTemplatesInCollection(
            extraFilter,
            extraItemId
        )

        fun showUpgradeModal(
            key: String,
            source: String?
        ): NavDirections = ShowUpgradeModal(
            key,
            source
        )
    }

    private data class ViewTemplatesInCollection(
        val extraFilter: FilterMode = FilterMode.COLLECTION,
        val extraItemId: String? = null
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.view_templates_in_collection

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check runs on the FilterMode class rather than the value, so every call takes
            // the same branch; if FilterMode were neither Parcelable nor Serializable,
            // extra_filter would be left out of the Bundle.
            if (Parcelable::class.java.isAssignableFrom(FilterMode::class.java)) {
                result.putParcelable("extra_filter", this.extraFilter as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FilterMode::class.java)) {
                result.putSerializable("extra_filter", this.extraFilter as Serializable)
            }
            // A null item id is still written under extra_item_id, as a null entry.
            result.putString("extra_item_id", this.extraItemId)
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
            // The factory's signature makes key required, while a null source is stored as a null
            // entry.
            result.putString("key", this.key)
            result.putString("source", this.source)
            return result
        }
    }
}
