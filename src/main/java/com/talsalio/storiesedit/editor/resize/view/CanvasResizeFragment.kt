/*
 * Shows canvas templates the user can pick for resizing, sends each pick or unpick to the resize
 * view model, and renders the resulting state as the list, a loading spinner and a resize button
 * labelled with the selection count. The button checks the subscription first and sends
 * non-subscribers to upgrade options. Effects from the view model either close the sheet, through
 * the callback grabbed on attach, or pass the chosen sizes to the shared editor view model. Each
 * resume also asks that editor view model for previews.
 */
package com.talsalio.storiesedit.editor.resize.view

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.CanvasResizeRequested
import com.talsalio.storiesedit.editor.view.ResizePreviewsRequested
import com.talsalio.storiesedit.extensions.addItemDecorations
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.StateDrivenLazyFragment
import com.talsalio.storiesedit.view.grabBottomSheetCallback
import com.talsalio.storiesedit.widget.SpaceItemDecoration

internal class CanvasResizeFragment :
    StateDrivenLazyFragment<CanvasResizeViewState, CanvasResizeViewEvent, CanvasResizeViewEffect, CanvasResizeViewModel>() {

    /**
     * Both components are looked up by name when the fragment is constructed; a lookup returning
     * another type fails the cast at once.
     */
    private val billing = component("billing") as BillingComponent
    private val editor = component("editor") as EditorComponent
    private var sheetDismisser: ModalBottomSheetCallback? = null

    override val viewModel by lazy { editor.canvasResizeViewModel }

    private val canvasResizeSelectionAdapter by lazy {
        CanvasResizeSelectionAdapter().also {
            // Toggles the clicked canvas between selected and deselected
            it.onCanvasClicked = {
                if (it.selected) {
                    // The `it` here is the clicked template, which shadows the adapter; its canvas
                    // is the size that is sent.
                    viewModel.process(CanvasResizeViewEvent.CanvasSizeDeselected(it.canvas))
                } else {
                    viewModel.process(CanvasResizeViewEvent.CanvasSizeSelected(it.canvas))
                }
            }
        }
    }

    override fun renderViewState(viewState: CanvasResizeViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)

        canvasResizeSelectionAdapter.submitList(viewState.canvases)
        val fab = requireView().findViewById<ExtendedFloatingActionButton>(R.id.btnResize)
        // The button is visible only while at least one size is selected. The isShown checks skip
        // show or hide when it is already in that state.
        if (viewState.numSelected > 0) {
            if (!fab.isShown) fab.show()
        } else {
            if (fab.isShown) fab.hide()
        }

        // With three selected, the label is the resize string followed by " (3)". It is updated
        // even while the button is hidden.
        fab.text = "${getString(R.string.str_resize)} (${viewState.numSelected})"
    }

    override fun getLayoutId() = R.layout.fragment_canvas_resize

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is taken on attach, so it exists before any Dismiss effect can be rendered.
        sheetDismisser = grabBottomSheetCallback()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.resizeCanvasRecyclerView).apply {
            adapter = canvasResizeSelectionAdapter

            // Four spacings are layered on the list, each with its own placement flags: between
            // items, below items, around the header and below the footer.
            addItemDecorations(
                SpaceItemDecoration(2.px).apply { innerOnly = true },

                SpaceItemDecoration(9.px).apply { bottomOnly = true },

                SpaceItemDecoration(14.px).apply { header = true },

                SpaceItemDecoration(30.px).apply {
                    bottomOnly = true
                    footer = true
                }
            )
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.btnResize).setOnClickListener {
            // Without an active subscription, no event reaches the view model. The user is sent to
            // upgrade options tagged "resize_canvas" instead.
            if (!billing.client.isSubscriptionActive()) {
                EditorNavigationActions.presentUpgradeOptionsFrom(findNavController(), "resize_canvas")
            } else {
                viewModel.process(CanvasResizeViewEvent.ResizeClicked)
            }
        }
    }

    override suspend fun whenResumed() {
        super.whenResumed()
        // Previews are requested from the editor view model, not this screen's own, and again on
        // every resume.
        editor.viewModel.process(ResizePreviewsRequested)
    }

    override fun renderViewEffect(effect: CanvasResizeViewEffect) {
        when (effect) {
            // If no sheet callback was found on attach, Dismiss does nothing.
            CanvasResizeViewEffect.Dismiss -> sheetDismisser?.dismissSheet()
            is CanvasResizeViewEffect.ResizeCanvas -> editor.viewModel.process(CanvasResizeRequested(effect.sizes))
        }
    }

    /**
     * The spinner and the list are never visible together; loading swaps one for the other.
     */
    override fun handleLoading(loader: SELoading) {
        if (loader.isLoading) {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.resizeCanvasRecyclerView).visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.resizeCanvasRecyclerView).visibility = View.VISIBLE
        }
    }
}
