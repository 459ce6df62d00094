/*
 * Shows a share-destination picker as a dialog and passes the tapped destination label plus a page
 * selection to onShareSelection. newInstance packs the options and PageInfo into the fragment
 * arguments, and providedArguments reads them back. ShareSelectionAdapter renders each option
 * through ShareOptionVH. The view is inflated in onCreateDialog, wired in onActivityCreated and
 * filled with options in onResume. A tap runs the adapter callback, which either forwards the
 * choice and dismisses, or warns when all pages are chosen and there are several video pages.
 */
package com.talsalio.storiesedit.features.editor.share

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.extensions.addItemDecorations
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.features.editor.share.model.PageInfo
import com.talsalio.storiesedit.features.editor.share.model.PageSelection
import com.talsalio.storiesedit.features.editor.share.model.ShareOption
import com.talsalio.storiesedit.widget.SEDividerItemDecoration
import com.talsalio.storiesedit.widget.SpaceItemDecoration

/*
* The export dialog limits the page selection to a single selected page, or to all pages
* as long as no more than one of them is a video page.
 */
class ExportDialog : AppCompatDialogFragment() {
    /**
     * Receives the tapped option's shareType label and the page selection, and is invoked after
     * dismiss. If it is null, a tap only closes the dialog.
     */
    var onShareSelection: ((String, PageSelection) -> Unit)? = null
    private lateinit var containerView: View
    /**
     * Built on first access, which onCreate forces. A missing PageInfo argument falls back to
     * PageInfo() with its defaults.
     */
    private val providedArguments by lazy {
        val destinations =
            (arguments?.getParcelableArray(KEY_OPTIONS) as Array<Parcelable>).map { it as ShareOption }
        val pageInfo = arguments?.getParcelable<PageInfo>(KEY_PAGE_INFO) ?: PageInfo()
        ProvidedArguments(
            destinations = destinations,
            pageInfo = pageInfo
        )
    }
    /**
     * The callback is set inside apply before the adapter is attached, so every view holder
     * created later copies it.
     */
    private val adapter by lazy {
        ShareSelectionAdapter().apply {
            onOptionSelected = { selection ->

                when (whichPages()) {
                    is PageSelection.All -> {
                        // For example, with pages = 4 and videoPages = 2, choosing all pages shows
                        // the warning and leaves this dialog open. With videoPages = 1 the export
                        // proceeds.
                        if (providedArguments.pageInfo.videoPages > 1) {
                            context?.let { alertUserOfVideoLimit(it) }
                        } else {
                            dismiss()
                            onShareSelection?.invoke(selection, whichPages())
                        }
                    }
                    else -> {
                        dismiss()
                        onShareSelection?.invoke(selection, whichPages())
                    }
                }

            }
        }
    }

    /**
     * Shows a separate alert on top of this dialog. Its OK button closes only the alert.
     */
    fun alertUserOfVideoLimit(ctx: Context) {
        AlertDialog.Builder(ctx)
            .apply {
                setTitle("Video limit")
                setMessage("You can only export a single video template at a time.")
                setPositiveButton(android.R.string.ok) { btn, _ ->
                    btn.dismiss()
                }
                show()
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touched here so the arguments are read early in the fragment's life, not on the first
        // tap or resume.
        providedArguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns the view inflated in onCreateDialog, which the dialog fragment calls before
        // onCreateView, so the lateinit field is already set.
        return containerView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        containerView = View.inflate(context, R.layout.dialog_export, null)
        return AlertDialog.Builder(requireContext())
            .setView(containerView)
            .create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Submitted on every resume. ListAdapter diffs it against the current list using
        // ShareOption.DIFFER.
        adapter.submitList(providedArguments.destinations)
    }

    private fun initView() {
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RadioGroup>(R.id.rg).apply {
            // The page choice is shown only for stories with more than one page.
            visibility = if (providedArguments.pageInfo.pages > 1) View.VISIBLE else View.GONE
        }
        if (requireView().findViewById<RadioGroup>(R.id.rg).visibility != View.VISIBLE) {
            requireView().findViewById<RadioButton>(R.id.rbSinglePage).apply { isSelected = true }
        }

        requireView().findViewById<RecyclerView>(R.id.options).apply {
            adapter = this@ExportDialog.adapter
        }

        // Adds a divider drawable inset by 18.5 horizontally and 11.5 vertically, with removeLast
        // set, and a 21.25 header space. All sizes are converted by px.
        requireView().findViewById<RecyclerView>(R.id.options).addItemDecorations(
            *arrayOf(
                SEDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                    removeLast = true
                    setDrawable(InsetDrawable(
                        context?.getDrawable(R.drawable.share_dialog_divider),
                        18.5.px,
                        11.5.px,
                        18.5.px,
                        11.5.px
                    ))
                },

                SpaceItemDecoration(21.25.px).apply { header = true }
            )
        )

    }

    /**
     * Returns All only when rbAllPage is the checked button. Any other state, including no checked
     * button (-1), yields Single for pageInfo.pageIndex.
     */
    fun whichPages(): PageSelection {
        return if (requireView().findViewById<RadioGroup>(R.id.rg).checkedRadioButtonId == R.id.rbAllPage) {
            PageSelection.All
        } else {
            PageSelection.Single(providedArguments.pageInfo.pageIndex)
        }
    }

    companion object {
        private const val KEY_OPTIONS = "options"
        private const val KEY_PAGE_INFO = "page_info"

        /**
         * The default lists five destinations in display order. They are stored as a parcelable
         * array under KEY_OPTIONS and read back in providedArguments.
         */
        fun newInstance(
            pageInfo: PageInfo,
            options: List<ShareOption> = listOf(
                ShareOption.Device,
                ShareOption.Talsalio,
                ShareOption.Instagram,
                ShareOption.Snapchat,
                ShareOption.TikTok
            )
        ): ExportDialog {
            return ExportDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArray(KEY_OPTIONS, options.toTypedArray())
                    putParcelable(KEY_PAGE_INFO, pageInfo)
                }
            }
        }
    }

    private data class ProvidedArguments(
        val destinations: List<ShareOption>,
        val pageInfo: PageInfo,
    )
}
