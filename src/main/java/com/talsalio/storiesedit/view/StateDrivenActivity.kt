package com.talsalio.storiesedit.view

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.architecture.ViewStateEffect
import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.architecture.observe

/**
 * An activity that renders the state and the effects of its view model while it is started.
 */
abstract class StateDrivenActivity<S : ViewState, E : ViewStateEvent, F : ViewStateEffect, VM : BaseStatefulViewModel<S, E, F>> :
    BaseActivity() {

    abstract val viewModel: VM

    private var shownError: SEError? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.state.observe(this, Observer { renderViewState(it) })
        viewModel.effects.observe(this, Observer { renderViewEffect(it) })
    }

    abstract fun renderViewState(viewState: S)

    abstract fun renderViewEffect(effect: F)

    abstract fun handleLoading(loader: SELoading)

    /**
     * Shows each error once in a dialog; the same error carried on by later states is not shown
     * again.
     */
    open fun handleError(error: SEError) {
        if (error.hasErrors() && error !== shownError) {
            shownError = error
            AlertDialog.Builder(this)
                .setTitle(error.title(this))
                .setMessage(error.message(this))
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
