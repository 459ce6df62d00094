/*
 * Two filter modes, matched from strings without regard to case.
 */
package com.talsalio.storiesedit.model

enum class FilterMode {

  CATEGORY,
  COLLECTION;

  override fun toString(): String {
    return this.name
  }

  companion object {
    fun fromString(string: String?): FilterMode? {
      // Null or unknown input yields null; for example, "category" gives CATEGORY.
      return FilterMode.values().firstOrNull { it.toString().toUpperCase() == string?.toUpperCase() }
    }
  }
}
