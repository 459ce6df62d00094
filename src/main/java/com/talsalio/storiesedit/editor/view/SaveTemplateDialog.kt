/*
 * A non-cancelable dialog with close, discard and save buttons, built through newInstance.
 * onCreate inflates the layout and wires each button to dismiss the dialog, with discard and save
 * first running their callback if one is set. Callbacks are read at click time, so they can be
 * assigned anytime before a press.
 */
package com.talsalio.storiesedit.editor.view

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.google.android.material.button.MaterialButton
import com.talsalio.storiesedit.editor.R

class SaveTemplateDialog private constructor(context: Context) : AppCompatDialog(
    context,
    R.style.ThemeOverlay_App_MaterialAlertDialog,
) {

    var onDiscardRequested: (() -> Unit)? = null
    var onSaveRequested: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fragment_save_template)
        // Back presses and outside touches no longer dismiss it.
        setCancelable(false)
        setupListeners()
    }

    private fun setupListeners() {
        // The !! throws if the layout lacks this id, and lookup needs setContentView first.
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { dismiss() }
        findViewById<MaterialButton>(R.id.btnDiscard)!!.setOnClickListener {
            onDiscardRequested?.invoke()
            dismiss()
        }
        findViewById<MaterialButton>(R.id.btnSave)!!.setOnClickListener {
            onSaveRequested?.invoke()
            dismiss()
        }
    }

    companion object {
        fun newInstance(context: Context): SaveTemplateDialog = SaveTemplateDialog(context)
    }
}
