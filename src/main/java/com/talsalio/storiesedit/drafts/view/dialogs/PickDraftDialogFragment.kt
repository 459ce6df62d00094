/*
 * Shows a dialog where the user picks an existing draft to receive a list of templates, or creates
 * a new draft for them. The factory packs both lists into the arguments bundle, and onCreate
 * parses them into providedArguments. On resume, the fragment either asks the view model to load
 * drafts or opens CreateDraftDialog straight away. Rendered drafts fill the adapter, and tapping a
 * row sets selectedDraft and toggles the save button. Save sends an AddTo event, and creation
 * sends an Insert event. While the create dialog is open, this dialog is hidden through the
 * showing property rather than dismissed.
 */
package com.talsalio.storiesedit.drafts.view.dialogs

import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.drafts.view.list.DraftListViewState
import com.talsalio.storiesedit.drafts.view.list.DraftSelectionEffect
import com.talsalio.storiesedit.drafts.view.list.DraftSelectionEvent
import com.talsalio.storiesedit.drafts.view.list.DraftsSelectionViewModel
import com.talsalio.storiesedit.drafts.view.pick.PickDraftAdapter
import com.talsalio.storiesedit.extensions.addItemDecorations
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.view.StateDrivenDialogFragment
import com.talsalio.storiesedit.widget.SEDividerItemDecoration
import com.talsalio.storiesedit.widget.SpaceItemDecoration

class PickDraftDialogFragment : StateDrivenDialogFragment<DraftListViewState, DraftSelectionEvent, DraftSelectionEffect, DraftsSelectionViewModel>() {

    companion object {

        private const val KEY_DRAFTS = "drafts"
        private const val KEY_TEMPLATES = "template"

        fun newInstance(
            existingDrafts: List<Draft>,
            templatesToAdd: List<Template>
        ): PickDraftDialogFragment {
            return PickDraftDialogFragment().apply {
                arguments = Bundle().apply {
                    // Both lists travel as parcelable arrays because all input comes through
                    // the arguments bundle.
                    putParcelableArray(KEY_DRAFTS, existingDrafts.toTypedArray())
                    putParcelableArray(KEY_TEMPLATES, templatesToAdd.toTypedArray())
                }
            }
        }
    }

    /**
     * Parsed form of the two argument arrays, built once by providedArguments.
     */
    internal data class ProvidedArguments(
        val existingDrafts: List<Draft>,
        val templates: List<Template>
    )

    override val layoutResId: Int = R.layout.dialog_fragment_pick_draft
    /**
     * A getter, so the view model is looked up from the component registered under "drafts" on
     * every access rather than stored.
     */
    override val viewModel: DraftsSelectionViewModel
        get() = component<DraftsComponent>("drafts").selectionViewModel

    var onDismiss: (() -> Unit)? = null
    var onSuccess: ((String) -> Unit)? = null

    /**
     * Starts as null, so the first assignment of false still counts as a change: it calls
     * onVisibilityChanged(false) and hides the window. The setter only hides or shows the dialog
     * window and never dismisses it, and the callback fires only when the value actually differs.
     */
    var showing: Boolean? = null
        private set(value) {
            if (field != value) {
                onVisibilityChanged?.invoke(value ?: false)
                if (value == true) dialog?.show() else dialog?.hide()
            }
            field = value
        }

    /**
     * Set by the adapter's click handler from editableDraft, and read when save is pressed.
     */
    internal var selectedDraft: Draft? = null

    var onVisibilityChanged: ((visible: Boolean) -> Unit)? = null

    /**
     * filterIsInstance drops any array entry of another type, and a missing bundle or key gives an
     * empty list instead of failing.
     */
    internal val providedArguments: ProvidedArguments by lazy {
        ProvidedArguments(
            existingDrafts = arguments?.getParcelableArray(KEY_DRAFTS)?.filterIsInstance<Draft>()
                ?: emptyList(),
            templates = arguments?.getParcelableArray(KEY_TEMPLATES)?.filterIsInstance<Template>()
                ?: emptyList()
        )
    }

    /**
     * Lazy, so it is first built in initView, once the view exists for requireView inside onClick.
     * The save button is shown only while the adapter reports editMode.
     */
    private val draftAdapter by lazy {
        PickDraftAdapter(templatesToAddCount = providedArguments.templates.size).apply {
            onClick = {
                requireView()
                    .findViewById<MaterialButton>(R.id.btnSave)
                    .visibility = if (editMode) View.VISIBLE else View.GONE
                selectedDraft = editableDraft
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        providedArguments // Parse the arguments eagerly
    }

    override fun initView() {
        setupListeners()
        requireView().findViewById<RecyclerView>(R.id.rvDrafts).also {
            it.adapter = draftAdapter
            it.addItemDecorations(
                SpaceItemDecoration(20.px).apply {
                    innerOnly = true
                    header = true
                },
                SEDividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
                    removeLast = true
                    // InsetDrawable takes left, top, right, bottom, so the divider is inset 18.5
                    // px-converted units on each side and 11.5 above and below.
                    setDrawable(
                        InsetDrawable(
                            context?.getDrawable(R.drawable.share_dialog_divider),
                            18.5.px,
                            11.5.px,
                            18.5.px,
                            11.5.px
                        ))
                }
            )
        }
    }

    private fun setupListeners() {
        // onDismiss runs before dismiss(), while the fragment is still attached.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onDismiss?.invoke()
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.txtAddNewDraft).setOnClickListener {
            showCreateDraftDialog()
        }
        requireView().findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            // Nothing is sent until a row has been tapped. The callback is whatever onSuccess
            // holds at the moment of the click.
            selectedDraft?.let {
                viewModel.process(
                    DraftSelectionEvent.AddTo(
                        templates = providedArguments.templates,
                        draftId = it.id,
                        callback = onSuccess
                    )
                )
            }
        }
    }

    /**
     * allowUp is passed as allowBackNavigation. The back handler sets showing to true and restores
     * this dialog, close dismisses this fragment, and save dismisses only the create dialog before
     * sending Insert with onSuccess. If there is no context, nothing opens, but this dialog stays
     * hidden.
     */
    private fun showCreateDraftDialog(allowUp: Boolean = true) {
        showing = false
        context?.let {
            CreateDraftDialog(
                context = it,
                templatesToAdd = providedArguments.templates,
                allowBackNavigation = allowUp
            ).apply {
                onBackClick = {
                    showing = true
                }
                onCloseClick = {
                    this@PickDraftDialogFragment.dismiss()
                }
                onSaveDraftClick = { draft ->
                    this.dismiss()
                    viewModel.process(
                        DraftSelectionEvent.Insert(
                            draft = draft,
                            callback = onSuccess
                        )
                    )
                }
            }.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // With no existing drafts there is nothing to pick, so loading is skipped and creation
        // opens directly with allowUp false, unless the create dialog is already showing.
        if (providedArguments.existingDrafts.isNotEmpty()) {
            viewModel.process(DraftSelectionEvent.Load)
        } else if (showing != false) {
            showCreateDraftDialog(false)
        }
    }

    /**
     * Loading is handled first, then the error, then the drafts, which may open the create dialog.
     */
    override fun renderViewState(viewState: DraftListViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)
        handleDrafts(viewState.drafts)
    }

    override fun renderViewEffect(effect: DraftSelectionEffect) {
        // Toast is the only effect; it shows the message resource carried by the effect.
        when (effect) {
            is DraftSelectionEffect.Toast -> toast(effect.messageResId)
        }
    }

    override fun handleLoading(loader: SELoading) {
    }

    private fun handleDrafts(drafts: List<Draft>?) {
        // A null list means the state has no drafts result yet, so nothing changes.
        drafts ?: return
        if (drafts.isEmpty()) {
            // An empty result also goes straight to creation, with no way back to the empty list,
            // unless the create dialog is already showing.
            if (showing != false) showCreateDraftDialog(false)
        } else {
            // A non-empty list replaces the adapter contents, and selectedDraft keeps its last
            // value until a row is tapped again.
            draftAdapter.submitList(drafts)
        }
    }
}
