/*
 * Shows a modal dialog for renaming a draft and reports the result through a callback. On creation
 * it wires the save, clear and close controls, then fills the name field, which runs the text
 * watcher and sets the save button's visibility. Save hands a renamed copy of the draft to
 * onSaveDraftClick; close dismisses without calling it.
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

class EditDraftDialog(ctx: Context, private val draft: Draft) : AppCompatDialog(ctx, R.style.ThemeOverlay_App_MaterialAlertDialog) {

    /**
     * When null, tapping save only hides the keyboard and dismisses.
     */
    var onSaveDraftClick: ((Draft) -> Unit)? = null

    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            // Save shows only when the trimmed text is non-empty, so "  " hides it, though the
            // saved name itself is not trimmed.
            findViewById<MaterialButton>(R.id.btnSave)!!.visibility = if (s.toString().trim().isNotEmpty()) View.VISIBLE else View.GONE
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_fragment_edit_draft)

        // Back press and outside taps cannot close the dialog; only save or close end it.
        setCancelable(false)

        // Listeners go on before setText so the watcher sees the initial name.
        setupListeners()

        findViewById<TextInputEditText>(R.id.edtDraftName)!!.setText(draft.name)
        findViewById<TextInputEditText>(R.id.edtDraftName)!!.showKeyboard()
    }

    private fun setupListeners() {

        findViewById<MaterialButton>(R.id.btnSave)!!.setOnClickListener {

            onSaveDraftClick?.invoke(
                draft.copy(
                    name = findViewById<TextInputEditText>(R.id.edtDraftName)!!.text.toString()
                )
            )

            it.hideKeyboard()
            dismiss()
        }

        findViewById<TextInputEditText>(R.id.edtDraftName)!!.onRightDrawableClicked {
            // Emptying the field makes the watcher hide save.
            it.text?.clear()
        }

        findViewById<TextInputEditText>(R.id.edtDraftName)!!.addTextChangedListener(textWatcher)

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {

            it.hideKeyboard()
            dismiss()
        }
    }
}
