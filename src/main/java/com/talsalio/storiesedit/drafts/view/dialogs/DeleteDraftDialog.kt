/*
 * Asks the user to confirm deleting one draft, in a dialog that the back key and outside taps
 * cannot close. Delete hands the draft given at construction to onDeleteDraftClick and dismisses;
 * close only dismisses.
 */
package com.talsalio.storiesedit.drafts.view.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.google.android.material.button.MaterialButton
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.R

class DeleteDraftDialog constructor(ctx: Context, private val draft: Draft) :
        AppCompatDialog(ctx, R.style.ThemeOverlay_App_MaterialAlertDialog) {

    var onDeleteDraftClick: ((Draft) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fragment_delete_draft)
        setCancelable(false)

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<MaterialButton>(R.id.btnDelete)!!.setOnClickListener {
            // If no callback has been set, tapping delete just closes the dialog without deleting
            // anything.
            onDeleteDraftClick?.invoke(draft)
            dismiss()
        }

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
    }

}
