/*
 * Typed navigation arguments for the template selection sheet, written to and read from a Bundle
 * under "id" and "mode", the same keys as the sheet's ID and SELECTION_MODE constants.
 */
package com.talsalio.storiesedit.features.home.view.selection

import android.os.Bundle
import androidx.navigation.NavArgs

data class TemplateSelectionBottomSheetArgs(
    val id: String?,
    val mode: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("mode", this.mode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TemplateSelectionBottomSheetArgs {
            bundle.classLoader = TemplateSelectionBottomSheetArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __mode : String?
            if (bundle.containsKey("mode")) {
                __mode = bundle.getString("mode")
                if (__mode == null) {
                    throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
            }
            return TemplateSelectionBottomSheetArgs(__id, __mode)
        }
    }
}
