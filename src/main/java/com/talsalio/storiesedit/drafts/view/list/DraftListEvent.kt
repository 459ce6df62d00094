/*
 * Actions the draft list fragment sends to its view model: Load on every resume, Delete when the
 * delete dialog confirms, and Update when the edit dialog saves.
 */
package com.talsalio.storiesedit.drafts.view.list

import android.content.Context
import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.drafts.Draft

sealed class DraftListEvent: ViewStateEvent () {
    object Load: DraftListEvent()
    data class Delete(val context: Context?, val draft: Draft): DraftListEvent()
    data class Update(val draft: Draft): DraftListEvent()
}
