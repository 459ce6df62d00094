package com.talsalio.storiesedit.view

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.talsalio.storiesedit.baseui.R
import com.talsalio.storiesedit.interfaces.SnackbarActionListener

/**
 * Shows text in a snackbar on view, or on this fragment's view when view is null. With an action
 * the snackbar stays until it is tapped or dismissed; without one it times out.
 */
fun Fragment.snack(
    view: View? = null,
    text: String,
    actionText: String? = null,
    listener: SnackbarActionListener? = null
) {
    val root = view ?: this.view ?: return
    val snack = Snackbar.make(root, text, if (actionText != null) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG)
    if (actionText != null) {
        snack.setActionTextColor(ContextCompat.getColor(root.context, R.color.green))
        snack.setAction(actionText) {
            snack.dismiss()
            listener?.onAction()
        }
    }
    snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        ?.setTextColor(ContextCompat.getColor(root.context, R.color.white))
    snack.show()
}

fun Fragment.snack(message: String, actionText: String?, listener: SnackbarActionListener?) =
    snack(text = message, actionText = actionText, listener = listener)

fun snack(context: Fragment, view: View?, message: String, button: String?) =
    context.snack(view, message, button)
