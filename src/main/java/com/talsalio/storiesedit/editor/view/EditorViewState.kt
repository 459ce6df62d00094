/*
 * Editor screen state pairing loading and error status with template load results, each defaulting
 * to a fresh instance.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState

data class EditorViewState(
    override val loading: SELoading = SELoading(),
    override var error: SEError = SEError(),
    val data: TemplateLoadResult = TemplateLoadResult()
) : ViewState
