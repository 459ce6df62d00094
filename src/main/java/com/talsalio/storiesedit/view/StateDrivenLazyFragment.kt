package com.talsalio.storiesedit.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.architecture.ViewStateEffect
import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.architecture.observe
import kotlinx.coroutines.launch

/**
 * A LazyFragment that renders the state and the effects of its view model for the life of its
 * view. whenStarted and whenResumed run on every start and resume.
 */
abstract class StateDrivenLazyFragment<S : ViewState, E : ViewStateEvent, F : ViewStateEffect, VM : BaseStatefulViewModel<S, E, F>> :
    LazyFragment() {

    abstract val viewModel: VM?

    private var shownError: SEError? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.state?.observe(viewLifecycleOwner, Observer { renderViewState(it) })
        viewModel?.effects?.observe(viewLifecycleOwner, Observer { renderViewEffect(it) })
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch { whenStarted() }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { whenResumed() }
    }

    open suspend fun whenStarted() {}

    open suspend fun whenResumed() {}

    abstract fun renderViewState(viewState: S)

    abstract fun renderViewEffect(effect: F)

    abstract fun handleLoading(loader: SELoading)

    /**
     * Shows each error once in a dialog; the same error carried on by later states is not shown
     * again.
     */
    open fun handleError(error: SEError) {
        val context = context ?: return
        if (error.hasErrors() && error !== shownError) {
            shownError = error
            AlertDialog.Builder(context)
                .setTitle(error.title(context))
                .setMessage(error.message(context))
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
