/*
 * Immutable state of the upgrade modal; loading and error default to new default instances, and
 * options is null when no subscriptions are set.
 */
package com.talsalio.storiesedit.billing.view

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState

data class UpgradeModalViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val options: AvailableSubscriptions? = null
) : ViewState
