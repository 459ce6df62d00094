/*
 * Shows a progress dialog built from a custom layout, with an optional message and a spinner that
 * can be hidden. onCreate inflates the layout into content, and show() then applies hideProgress
 * and message to it.
 */
package com.talsalio.storiesedit.widget

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talsalio.storiesedit.baseui.R
import com.talsalio.storiesedit.extensions.handleLayout

class ProgressDialog @JvmOverloads constructor(
        context: Context,
        private var message: String? = null,
        private var hideProgress: Boolean = false
) : AlertDialog(context, R.style.DialogWithAnimationDimBackground) {

    private lateinit var content: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutInflater.from(context)
                .inflate(R.layout.common_dialog_progress, null, false)
                .run {
                    content = this
                    setContentView(this)
                    setCanceledOnTouchOutside(false)
                    // The back action can dismiss the dialog, but a touch outside it cannot.
                    setCancelable(true)
                }
    }

    override fun show() {
        // This must come first: Dialog runs onCreate during its first show, and content is
        // uninitialized until then.
        super.show()
        content.handleLayout {
            //Configures ProgressBar
            findViewById<ProgressBar>(R.id.progressBar).apply {
                visibility = if (hideProgress) View.GONE else View.VISIBLE
            }


            // A null message leaves the layout's own text in place.
            if (message != null) {
                findViewById<TextView>(R.id.tvMessage).apply {
                    text = message
                }
            }

        }
    }

}
