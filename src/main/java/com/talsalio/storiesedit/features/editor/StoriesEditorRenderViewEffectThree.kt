/*
 * Waits, then schedules sticker navigation through the activity's navController on its lifecycle
 * scope.
 */
package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Opens the stickers page after a short delay. */
internal suspend fun showStickerPicker(activity: StoriesEditorActivity): Unit = with(activity) {
    delay(100)
    // The launch is not awaited, so the function returns before navigation runs, and
    // Dispatchers.Main keeps the navController call on the UI thread.
    lifecycleScope.launch(Dispatchers.Main) {
        EditorNavigationActions.openStickers(navController)
    }
}
