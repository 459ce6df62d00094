/*
 * Builds navigation actions out of the categories screen, each pairing a destination action id
 * with its arguments. The private constructor and private data classes make the companion factory
 * functions the only way to get these directions. Each data class turns its fields into a Bundle
 * under fixed string keys, which the receiving destination must read by the same names.
 */
package com.talsalio.storiesedit.features.home.view.categories

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.model.FilterMode
import java.io.Serializable

class CategoriesFragmentDirections private constructor() {
  private data class ViewTemplatesInCategory(
    val extraFilter: FilterMode = FilterMode.CATEGORY,
    val extraItemId: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.view_templates_in_category

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Picks putParcelable or putSerializable at runtime from FilterMode's type; if it is
      // neither, "extra_filter" is left out of the Bundle.
      if (Parcelable::class.java.isAssignableFrom(FilterMode::class.java)) {
        result.putParcelable("extra_filter", this.extraFilter as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(FilterMode::class.java)) {
        result.putSerializable("extra_filter", this.extraFilter as Serializable)
      }
      // A null id is still stored, so the key is present with a null value.
      result.putString("extra_item_id", this.extraItemId)
      return result
    }
  }

  private data class OpenEditor(
    val templateId: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.open_editor

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key "templateId" differs in style from the snake_case keys above, so the reader must
      // use this exact spelling.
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
      result.putString("key", this.key)
      result.putString("source", this.source)
      return result
    }
  }

  companion object {
    /**
     * Defaults match the data class, so a call with no arguments filters by CATEGORY with a null
     * item id.
     */
    fun viewTemplatesInCategory(extraFilter: FilterMode = FilterMode.CATEGORY,
        extraItemId: String? = null): NavDirections = ViewTemplatesInCategory(extraFilter,
        extraItemId)

    fun openEditor(templateId: String?): NavDirections = OpenEditor(templateId)

    fun showUpgradeModal(key: String, source: String?): NavDirections = ShowUpgradeModal(key,
        source)
  }
}
