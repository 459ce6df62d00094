package com.talsalio.storiesedit.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.architecture.ViewStateEffect
import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.architecture.observe

/**
 * A dialog fragment that inflates layoutResId, sets up its views in initView() and renders the
 * state and the effects of its view model for the life of its view.
 */
abstract class StateDrivenDialogFragment<S : ViewState, E : ViewStateEvent, F : ViewStateEffect, VM : BaseStatefulViewModel<S, E, F>> :
    DialogFragment() {

    abstract val layoutResId: Int

    abstract val viewModel: VM

    private var shownError: SEError? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        viewModel.state.observe(viewLifecycleOwner, Observer { renderViewState(it) })
        viewModel.effects.observe(viewLifecycleOwner, Observer { renderViewEffect(it) })
    }

    abstract fun initView()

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
