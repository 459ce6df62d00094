/*
 * Converts the editor activity's navigation argument, a nullable template id, to and from a Bundle
 * under the key templateId.
 */
package com.talsalio.storiesedit.features.editor

import android.os.Bundle
import androidx.navigation.NavArgs

data class StoriesEditorActivityArgs(
    val templateId: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("templateId", this.templateId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StoriesEditorActivityArgs {
            bundle.setClassLoader(StoriesEditorActivityArgs::class.java.classLoader)
            val __templateId : String?
            if (bundle.containsKey("templateId")) {
                __templateId = bundle.getString("templateId")
            } else {
                throw IllegalArgumentException("Required argument \"templateId\" is missing and does not have an android:defaultValue")
            }
            return StoriesEditorActivityArgs(__templateId)
        }
    }
}
