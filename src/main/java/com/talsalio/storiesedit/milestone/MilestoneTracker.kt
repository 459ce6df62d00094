/*
 * Persists app-review popup state through the SEPreferences base: three template counters, a
 * resume timestamp and a never-show flag. shouldShowPopup combines them, requiring the never-show
 * flag unset, the resume time already past, and the three counters together reaching five. Setting
 * resumeDate when a positive date is already stored also sets the never-show flag before the new
 * date is written. Writing true to resetCount zeroes the counters, so the threshold must be
 * reached again before the popup qualifies.
 */
package com.talsalio.storiesedit.milestone

import android.content.Context
import com.talsalio.storiesedit.preferences.SEPreferences

class MilestoneTracker(context: Context) : SEPreferences(context) {

  companion object {
    private const val PREF_APP_REVIEW_TEMPLATE_SAVE_DRAFT = "pref_app_review_template_save_draft"
    private const val PREF_APP_REVIEW_TEMPLATE_EXPORT = "pref_app_review_template_export"
    private const val PREF_APP_REVIEW_TEMPLATE_FAVORITE = "pref_app_review_template_favorite"
    private const val PREF_APP_REVIEW_RESUME_DATE = "pref_app_review_resume_date"
    private const val PREF_APP_REVIEW_NEVER_SHOW = "pref_app_review_never_show"
  }

  var resumeDate: Long
    get() {
      return getLong(PREF_APP_REVIEW_RESUME_DATE)
    }
    set(value) {
      // A second postponement means the popup is never shown again
      if (this.resumeDate > 0) {
        neverShowPopup = true
      }
      setLong(PREF_APP_REVIEW_RESUME_DATE, value)
    }

  var neverShowPopup: Boolean
    get() {
      return getBoolean(PREF_APP_REVIEW_NEVER_SHOW, false)
    }
    set(value) {
      saveBoolean(PREF_APP_REVIEW_NEVER_SHOW, value)
    }

  /**
   * For example, counters 2, 2 and 1 sum to five, so resetCount is false and the popup shows once
   * the resume time has passed, unless the never-show flag is set.
   */
  val shouldShowPopup: Boolean
    get() = !neverShowPopup && resumeDate < System.currentTimeMillis() && !resetCount

  var templateSaveDraft: Int
    get() {
      return getInt(PREF_APP_REVIEW_TEMPLATE_SAVE_DRAFT, 0)
    }
    set(value) {
      saveIntAsync(PREF_APP_REVIEW_TEMPLATE_SAVE_DRAFT, value)
    }

  var templateExport: Int
    get() {
      return getInt(PREF_APP_REVIEW_TEMPLATE_EXPORT, 0)
    }
    set(value) {
      saveIntAsync(PREF_APP_REVIEW_TEMPLATE_EXPORT, value)
    }

  var templateFavorite: Int
    get() {
      return getInt(PREF_APP_REVIEW_TEMPLATE_FAVORITE, 0)
    }
    set(value) {
      saveIntAsync(PREF_APP_REVIEW_TEMPLATE_FAVORITE, value)
    }

  // True while fewer than five milestones have been reached
  var resetCount: Boolean
    get() {
      // The sum is clamped at five, so counters 4, 2 and 1 give 7, clamped to 5, and the getter
      // returns false just as for an exact five.
      val milestone: Int = (templateSaveDraft.plus(templateExport).plus(templateFavorite)).coerceAtMost(5)
      return milestone != 5
    }
    set(value) {
      // Writing false leaves the counters untouched; only true clears all three.
      if (value) {
        templateSaveDraft = 0
        templateExport = 0
        templateFavorite = 0
      }
    }
}
