/*
 * Gives app fragments shared helpers: toasts, snackbars, hiding the keyboard, a three-button
 * dialog and forwarding of app-review counts. onAttach stores the context and host activity, and
 * the snackbar and keyboard helpers read those fields later, so they depend on the fragment being
 * attached. The most recent snackbar is kept so that onDestroy can dismiss it. Review counts pass
 * to the host only when it is a BaseActivity, which does the counting and shows the prompt.
 */
package com.talsalio.storiesedit.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import com.talsalio.storiesedit.interfaces.SnackbarActionListener

open class BaseFragment : Fragment() {
    /**
     * Set in onAttach and read with !! by showSnackbar and hideSoftKeyboard, so those calls need
     * an attached fragment.
     */
    var mContext: Context? = null
    var mActivity: Activity? = null

    private var snackbar: Snackbar? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        mActivity = activity
    }

    fun showToastShort(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showToastLong(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * A null view returns quietly; i is passed to Snackbar as the display duration.
     */
    fun showSnackbar(view: View?, msg: String, i: Int) {
        if (view == null) {
            return
        }
        snackbar = Snackbar.make(view, msg, i)
        snackbar!!.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    com.talsalio.storiesedit.baseui.R.color.white
                )
            )
        snackbar!!.show()
    }

    fun showSnackbar(
        msg: String, i: Int, action: String,
        actionListener: SnackbarActionListener?
    ) {
        // Needs an attached activity whose content frame has a ViewGroup as its first child, which
        // becomes the snackbar's parent.
        val view = activity?.findViewById<View>(android.R.id.content)
        val rootCoordinatorLayout = (view as ViewGroup).getChildAt(0) as ViewGroup
        val snack = Snackbar.make(rootCoordinatorLayout, msg, i)
        // Without a context the action and message colours are skipped, but the snackbar is still
        // shown.
        mContext?.let {
            snack.setActionTextColor(
                ContextCompat.getColor(
                    it,
                    com.talsalio.storiesedit.baseui.R.color.green
                )
            )
        }
        snack.setAction(action) {
            snack.dismiss()
            actionListener?.onAction()
        }
        snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            ?.apply {
                mContext?.let {
                    setTextColor(
                        ContextCompat.getColor(
                            it,
                            com.talsalio.storiesedit.baseui.R.color.white
                        )
                    )
                }
            }
        snackbar = snack
        snack.show()
    }

    fun hideSoftKeyboard() {
        try {
            // Throws and then only prints when the fragment is detached or nothing in the window
            // has focus.
            val imm = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(
                mActivity!!
                    .window
                    .currentFocus!!
                    .windowToken, 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        snackbar?.let {
            if (it.isShown)
                it.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Unlike the activity version, this dialog shows a title but no message, and nothing appears
     * when the fragment has no activity.
     */
    fun showMessageDialog(
        title: Int, positiveButton: Int,
        positiveListener: DialogInterface.OnClickListener, negativeButton: Int,
        negativeListener: DialogInterface.OnClickListener,
        neutralButton: Int, neutralListener: DialogInterface.OnClickListener
    ) {
        activity?.let {
            AlertDialog.Builder(it).setTitle(title)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .setNeutralButton(neutralButton, neutralListener)
                .setCancelable(false)
                .create()
                .show()
        }
    }

    fun checkForAppReview(draft: Int = 0, export: Int = 0, favorite: Int = 0) {
        activity?.let {
            // Hosts that are not a BaseActivity ignore the counts.
            if (activity is BaseActivity)
                (activity as BaseActivity).checkForAppReview(draft, export, favorite)
        }
    }

    companion object {
        /**
         * Runs once when the class is loaded, before any fragment instance exists, so that vector
         * drawables can be read from resources through AppCompat.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
