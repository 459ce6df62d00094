package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Opens the canvas resize bottom sheet after a short delay. */
internal suspend fun showResizePicker(activity: StoriesEditorActivity): Unit = with(activity) {
    delay(100)

    // Launched on Main; the caller returns without waiting for the sheet.
    lifecycleScope.launch(Dispatchers.Main) {
        openCanvasResizeBottomSheet()
    }
}
