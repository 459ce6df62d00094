package com.talsalio.storiesedit.extensions

import android.content.Context
import android.content.res.Resources
import androidx.annotation.AttrRes
import androidx.annotation.Px

/**
 * Static wrappers so Java callers can reach the top-level helpers through this class.
 */
class ViewExtensions {
  companion object {

      @JvmStatic
      fun resolveThemeAttribute(context: Context, @AttrRes attr: Int): Int {
          return resolveAttribute(context, attr)
      }

      @JvmStatic
      @Px
      fun convertComplexDimenToPixelSize(resources: Resources, dimen: Int): Int {
          return complexToDimensionPixelSize(dimen, resources)
      }
  }
}
