/*
 * Shows the drafts in a RecyclerView, and shows an empty-state illustration and text when there
 * are none. Each resume sends Load to DraftsCollectionViewModel. Incoming states are drawn by
 * renderViewState and toast effects by renderViewEffect. Row taps open the editor. Edit and delete
 * actions open dialogs whose callbacks send Update or Delete back to the view model. The adapter
 * is created once per fragment and attached in initView. The view lookups below only work while
 * the fragment's view exists.
 */
package com.talsalio.storiesedit.drafts.view.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.LoadRequestBuilder
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.drafts.navigation.DraftsNavigationActions
import com.talsalio.storiesedit.drafts.view.dialogs.DeleteDraftDialog
import com.talsalio.storiesedit.drafts.view.dialogs.EditDraftDialog
import com.talsalio.storiesedit.extensions.addItemDecorations
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.view.StateDrivenLazyFragment
import com.talsalio.storiesedit.widget.SpaceItemDecoration

/**
 * Each of these looks the view up again on every access and throws through requireView if used
 * before the view is created or after it is destroyed.
 */
private val DraftListFragment.rvDrafts: RecyclerView get() = requireView().findViewById(R.id.rvDrafts)
private val DraftListFragment.empty_state_tut: ImageView get() = requireView().findViewById(R.id.empty_state_tut)
private val DraftListFragment.txtNoDraftsTitle: TextView get() = requireView().findViewById(R.id.txtNoDraftsTitle)
private val DraftListFragment.txtNoDraftsMsg: TextView get() = requireView().findViewById(R.id.txtNoDraftsMsg)

class DraftListFragment : StateDrivenLazyFragment<DraftListViewState, DraftListEvent, DraftListEffect, DraftsCollectionViewModel>() {

    // Built lazily once per fragment instance, so the same adapter and its callbacks are reused
    // when the view is recreated.
    private val draftAdapter: DraftsCollectionAdapter by lazy {
        DraftsCollectionAdapter().apply {
            // Navigation only happens while the fragment still has a context.
            onClick = { draft ->
                context?.let { DraftsNavigationActions.openEditor(findNavController(), draft) }
            }
            onEdit = { showEditDraftDialog(it) }
            onDelete = { showDeleteDraftDialog(it) }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_draft_list

    // Resolved from the drafts component on every access rather than cached; the cast throws if
    // that component is not a DraftsComponent.
    override val viewModel: DraftsCollectionViewModel
        get() = (component("drafts") as DraftsComponent).collectionViewModel

    override fun initView() {
        rvDrafts.adapter = draftAdapter
        // Three spacings are stacked, 1.px, 9.px and 14.px, each limited to its place by the flag
        // set on it.
        rvDrafts.addItemDecorations(
            SpaceItemDecoration(space = 1.px).apply { innerOnly = true },
            SpaceItemDecoration(space = 9.px).apply { bottomOnly = true },
            SpaceItemDecoration(space = 14.px).apply { header = true }
        )
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from the RecyclerView here.
        rvDrafts.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list whenever the fragment comes back to the
        // foreground, for example after the editor closes.
        viewModel.process(DraftListEvent.Load)
    }

    override fun handleError(error: SEError) {

    }

    override fun handleLoading(loader: SELoading) {

    }

    override fun renderViewState(viewState: DraftListViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)

        // A null drafts list is drawn the same as an empty one, so the empty state shows until a
        // list arrives.
        handleDrafts(viewState.drafts ?: listOf())
    }

    // Toast is the only effect subclass, so this when covers every effect.
    override fun renderViewEffect(effect: DraftListEffect) {
        when (effect) {
            is DraftListEffect.Toast -> toast(effect.message)
        }
    }

    // Submits the list and toggles the three empty-state views together. For example, zero drafts
    // makes the illustration, title and message VISIBLE, while one draft hides all three with
    // GONE.
    private fun handleDrafts(drafts: List<Draft>) {
        draftAdapter.submitList(drafts)
        empty_state_tut.apply {
            visibility = if (drafts.isEmpty()) View.VISIBLE else View.GONE
            // Reads back the visibility just set, so the illustration is requested through Coil
            // only when the list is empty.
            if (visibility == View.VISIBLE) {
                // Load the empty-state illustration through Coil
                val loader = Coil.loader()
                val request = LoadRequestBuilder(context, loader.defaults)
                    .data(R.drawable.empty_drafts_state)
                    .target(this)
                    .build()
                loader.load(request)
            }
        }
        txtNoDraftsTitle.visibility = if (drafts.isEmpty()) View.VISIBLE else View.GONE
        txtNoDraftsMsg.visibility = if (drafts.isEmpty()) View.VISIBLE else View.GONE
    }


    // Opens a confirmation dialog for the draft; nothing happens if the fragment has no context.
    internal fun showDeleteDraftDialog(draft: Draft) {
        context?.let {
            val dialog = DeleteDraftDialog(it, draft)
            // The Delete event is sent before the draft's own destroy runs; the view model toasts.
            dialog.onDeleteDraftClick = {
                viewModel.process(DraftListEvent.Delete(context, it))
                draft.destroy(dialog.context)
            }
            dialog.show()
        }
    }

    internal fun showEditDraftDialog(draft: Draft) {
        context?.let {
            val dialog = EditDraftDialog(it, draft)
            // The draft handed back by the dialog is sent as an Update; the list is redrawn only
            // when a new state arrives.
            dialog.onSaveDraftClick = {
                viewModel.process(DraftListEvent.Update(it))
            }
            dialog.show()
        }
    }

    companion object {
        fun newInstance(): DraftListFragment {
            return DraftListFragment().apply {
                // An empty Bundle is set so arguments is non-null even though no values are
                // passed.
                arguments = Bundle()
            }
        }
    }

}
