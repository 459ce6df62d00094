/*
 * Lets the user name a new draft that wraps the templates passed in. onCreate inflates the layout,
 * wires the buttons and the name field, opens the keyboard on that field and shows the back arrow
 * only when back navigation is allowed. Save, close and back each run their optional callback,
 * with save passing a Draft built from the typed name, and then dismiss the dialog.
 */
package com.talsalio.storiesedit.drafts.view.dialogs

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R
import com.talsalio.storiesedit.extensions.hideKeyboard
import com.talsalio.storiesedit.extensions.onRightDrawableClicked
import com.talsalio.storiesedit.extensions.showKeyboard
import com.talsalio.storiesedit.model.Template

class CreateDraftDialog constructor(
        context: Context,
        private val templatesToAdd: List<Template>,
        private val allowBackNavigation: Boolean
) : AppCompatDialog(context, R.style.ThemeOverlay_App_MaterialAlertDialog) {

    var onSaveDraftClick: ((Draft) -> Unit)? = null
    var onBackClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fragment_create_draft)
        // The back key and outside taps do not close the dialog, leaving its own buttons to end
        // it.
        setCancelable(false)

        setupListeners()
        findViewById<TextInputEditText>(R.id.edtDraftName)!!.showKeyboard()

        findViewById<ImageView>(R.id.ivBack)!!.visibility =
                if (allowBackNavigation) View.VISIBLE else View.GONE
    }

    private fun setupListeners() {
        findViewById<MaterialButton>(R.id.btnSave)!!.setOnClickListener {
            it.hideKeyboard()
            // The name is used untrimmed, so typing " Trip " yields a draft named with both
            // spaces.
            val draft: Draft = Draft(
                    name = findViewById<TextInputEditText>(R.id.edtDraftName)!!.text.toString(),
                    templates = this.templatesToAdd
            )
            onSaveDraftClick?.invoke(draft)
            dismiss()
        }

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            onCloseClick?.invoke()
            it.hideKeyboard()
            dismiss()
        }

        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            it.hideKeyboard()
            onBackClick?.invoke()
            dismiss()
        }

        findViewById<TextInputEditText>(R.id.edtDraftName)!!.apply {
            // Clearing through the right drawable empties the text, so the watcher then hides the
            // save button.
            this.onRightDrawableClicked { it.text.clear() }
            // Although it is declared further down, the watcher is initialised at construction, so
            // it is already set when this runs.
            addTextChangedListener(textWatcher)
        }
    }

    // Save button is only shown while the entered name is not blank
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable) {
            // For example, "   " trims to empty and hides the button, while "a" shows it.
            findViewById<MaterialButton>(R.id.btnSave)!!.visibility =
                    if (p0.toString().trim().isNotEmpty()) View.VISIBLE else View.GONE
        }
        override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
    }

}
