/*
 * Carries the two arguments the template-list screen receives through navigation and converts them
 * to and from a Bundle under the keys "extra_filter" and "extra_item_id". toBundle and fromBundle
 * mirror each other: the filter is stored as Parcelable or Serializable depending on which
 * FilterMode implements, and on read a missing filter key falls back to CATEGORY.
 */
package com.talsalio.storiesedit.features.home.view.divein

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talsalio.storiesedit.model.FilterMode
import java.io.Serializable

data class TemplateListFragmentArgs(
    val extraFilter: FilterMode = FilterMode.CATEGORY,
    val extraItemId: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so if FilterMode implemented both interfaces it would be
        // written as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(FilterMode::class.java)) {
            result.putParcelable("extra_filter", this.extraFilter as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FilterMode::class.java)) {
            result.putSerializable("extra_filter", this.extraFilter as Serializable)
        }
        // A null extraItemId is still written, so the key is present with a null value.
        result.putString("extra_item_id", this.extraItemId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TemplateListFragmentArgs {
            val __extraFilter : FilterMode
            // The class loader is set so the bundle can rebuild FilterMode from this app's classes
            // when reading it.
            bundle.setClassLoader(TemplateListFragmentArgs::class.java.classLoader)
            if (bundle.containsKey("extra_filter")) {
                if (Parcelable::class.java.isAssignableFrom(FilterMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(FilterMode::class.java)) {
                    // A key that is present but holds null is rejected; only an absent key gets
                    // the CATEGORY default.
                    __extraFilter = bundle.get("extra_filter") as FilterMode? ?:
                            throw IllegalArgumentException("Argument \"extra_filter\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(FilterMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __extraFilter = FilterMode.CATEGORY
            }
            // getString gives null when the key is absent, which matches the constructor default.
            return TemplateListFragmentArgs(__extraFilter, bundle.getString("extra_item_id"))
        }
    }
}
