/*
 * Watches the favorite-sticker list and compares each emission with the last size held in count.
 * Growth triggers an app review check and an added-to-favorites toast, and shrinking only updates
 * count.
 */
package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.Observer

import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.extensions.toast

import kotlin.jvm.internal.Ref

internal suspend fun observeCount(activity: StoriesEditorActivity, count: Ref.IntRef) {
  val data = activity.editor.stickerFavoritesRepository.favorites()

  // If favorites() gives null, nothing is observed; otherwise the observer follows the activity's
  // lifecycle.
  data?.observe(activity, Observer<List<StickerFavorite>> { favoriteStickers ->
    if (count.element != favoriteStickers.size){
      // With count 3, a list of 4 shows the toast and sets count to 4, while a list of 2 only sets
      // it to 2. An initial count below the stored size makes the first emission show the toast.
      if (favoriteStickers.size > count.element){
        activity.checkForAppReview(favorite = 1)

        activity.toast(R.string.added_to_favorite)
      }

      count.element = favoriteStickers.size
    }
  })
}
