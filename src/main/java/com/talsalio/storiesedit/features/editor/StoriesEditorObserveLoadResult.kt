/*
 * Counts a load result's items and passes the count to observeCount in a coroutine on the
 * activity's lifecycleScope.
 */
package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.architecture.LoadResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class StoriesEditorObserveLoadResult(private val activity: StoriesEditorActivity): (LoadResult) -> Unit {
    override fun invoke(it: LoadResult) {
        // Non-list or null results count as zero.
        val count = Ref.IntRef().apply { element = (it.result as? List<*>)?.size ?: 0 }
        activity.lifecycleScope.launch { observeCount(activity, count) }
    }
}
