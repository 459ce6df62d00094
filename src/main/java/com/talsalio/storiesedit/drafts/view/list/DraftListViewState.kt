/*
 * Screen state for the draft list. Loading and error default to fresh instances. Drafts stays null
 * until a list is supplied, and the fragment renders null as empty.
 */
package com.talsalio.storiesedit.drafts.view.list

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.drafts.Draft

data class DraftListViewState(
    override val loading: SELoading = SELoading(),
    override var error: SEError = SEError(),
    val drafts: List<Draft>? = null
): ViewState
