/*
 * Holds the modal's two launch arguments and converts them to and from a Bundle under the "key"
 * and "source" entries that the activity reads from its extras. key must be present and non-null;
 * source must be present but may be null.
 */
package com.talsalio.storiesedit.billing.view

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProUpgradeModalActivityArgs(val key: String, val source: String?) : NavArgs {
  fun toBundle(): Bundle {
    val __outBundle = Bundle()
    __outBundle.putString("key", this.key)
    // A null source is still stored under its key, so fromBundle finds the entry and accepts the
    // null.
    __outBundle.putString("source", this.source)
    return __outBundle
  }

  companion object {
    @JvmStatic
    fun fromBundle(__inBundle: Bundle): ProUpgradeModalActivityArgs {
      // The class loader is set on the bundle before any value is read from it.
      __inBundle.classLoader = ProUpgradeModalActivityArgs::class.java.classLoader
      val __key : String?
      if (__inBundle.containsKey("key")) {
        __key = __inBundle.getString("key")
        if (__key == null) {
          throw IllegalArgumentException("Argument \"key\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"key\" is missing and does not have an android:defaultValue")
      }
      val __source : String?
      if (__inBundle.containsKey("source")) {
        // getString may return null here, and that null passes into the args unchanged.
        __source = __inBundle.getString("source")
      } else {
        throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
      }
      return ProUpgradeModalActivityArgs(__key, __source)
    }
  }
}
