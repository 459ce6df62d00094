/*
 * Gives each media item with non-empty imageData its own copy, overwriting imageData in place with
 * what FileUtils returns; null or empty entries stay untouched.
 */
package com.talsalio.storiesedit.features.editor

import android.text.TextUtils

import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.utility.FileUtils

internal fun duplicateTemplateMedia(medias: List<Media>, index: Int, activity: StoriesEditorActivity) {
  medias.forEach { media ->
    if (!TextUtils.isEmpty(media.imageData)) {
      // Videos and images go through separate duplicate calls, chosen by isVideo().
      media.imageData = if (media.isVideo()) {
        FileUtils.duplicateVideo(activity, media.imageData)
      } else{
        FileUtils.duplicateImage(activity, media.imageData)
      }
    }
  }
}
