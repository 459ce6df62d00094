/*
 * Shows the editor's main toolbox inside a bottom sheet and turns each tap into an editor event.
 * Each option has an icon and a label, and both are wired to the same event, so tapping either
 * does the same thing. Every tap first passes its event to the shared editor view model and then
 * asks the enclosing sheet to close itself.
 */
package com.talsalio.storiesedit.editor.toolbox

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.AddText
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.OpenColorToolbox
import com.talsalio.storiesedit.editor.view.OpenResizeToolbox
import com.talsalio.storiesedit.editor.view.OpenShapeToolbox
import com.talsalio.storiesedit.editor.view.OpenStickerToolbox
import com.talsalio.storiesedit.view.BaseFragment
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.grabBottomSheetCallback

class ToolboxFragment: BaseFragment() {

    /**
     * Set in onAttach. handle uses a safe call on it, so while it is null events still reach the
     * editor but the sheet is not dismissed.
     */
    private var sheetCallback: ModalBottomSheetCallback? = null
    /**
     * Resolved when the fragment is constructed rather than when it attaches, so the component
     * looked up under editor must already be an EditorComponent at that point.
     */
    private val editor: EditorViewModel =
        (component("editor") as EditorComponent).viewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sheetCallback = grabBottomSheetCallback()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_editor_toolbox, container, false)
    }

    /**
     * Listeners are wired here, after onCreateView has returned the view, because requireView
     * throws when no view exists yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.image_add_text).setOnClickListener {
            handle(AddText)
        }
        requireView().findViewById<TextView>(R.id.txtAddEditText).setOnClickListener {
            handle(AddText)
        }

        requireView().findViewById<AppCompatImageView>(R.id.image_add_shape).setOnClickListener {
            handle(OpenShapeToolbox)
        }
        requireView().findViewById<TextView>(R.id.txtShapes).setOnClickListener {
            handle(OpenShapeToolbox)
        }

        requireView().findViewById<AppCompatImageView>(R.id.image_add_sticker).setOnClickListener {
            handle(OpenStickerToolbox)
        }
        requireView().findViewById<TextView>(R.id.txtStickers).setOnClickListener {
            handle(OpenStickerToolbox)
        }

        requireView().findViewById<AppCompatImageView>(R.id.image_color).setOnClickListener {
            handle(OpenColorToolbox)
        }
        requireView().findViewById<TextView>(R.id.txtColor).setOnClickListener {
            handle(OpenColorToolbox)
        }

        requireView().findViewById<AppCompatImageView>(R.id.image_resize).setOnClickListener {
            handle(OpenResizeToolbox)
        }
        requireView().findViewById<AppCompatTextView>(R.id.txtResizeCanvas).setOnClickListener {
            handle(OpenResizeToolbox)
        }
    }

    /**
     * Sends the event to the editor first and then dismisses the sheet. For example, tapping
     * Shapes sends OpenShapeToolbox and then closes this toolbox.
     */
    private fun handle(event: EditorEvent) {
        editor.process(event)
        sheetCallback?.dismissSheet()
    }
}
