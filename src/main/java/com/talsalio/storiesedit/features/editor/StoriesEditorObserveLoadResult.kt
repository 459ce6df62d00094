package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.architecture.LoadResult
import kotlinx.coroutines.launch

private class StoriesEditorObserveLoadResult(private val activity: StoriesEditorActivity): (LoadResult) -> Unit {
    override fun invoke(it: LoadResult) {
        // Anything that is not a List, including null, counts as zero items.
        var count = (it.result as? List<*>)?.size ?: 0
        activity.lifecycleScope.launch { observeCount(count) }
    }
}
