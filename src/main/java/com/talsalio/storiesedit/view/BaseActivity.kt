/*
 * Provides a shared base screen that app activities extend for toolbar setup, snackbars, toasts,
 * keyboard control, immersive mode and an app-review prompt. checkForAppReview adds usage counts
 * to a milestone tracker taken from the "app-review" component and, when the tracker says so,
 * opens a three-button dialog whose choices write back to that tracker. snack keeps its last
 * snackbar in a field so that onDestroy can dismiss it. setUpToolbarWithBackArrow must run after
 * the content view is set, because it looks up the toolbar by id. When shouldPerformDispatchTouch
 * is set, dispatchTouchEvent hides the keyboard after a tap that ends outside the focused text
 * field.
 */
package com.talsalio.storiesedit.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.talsalio.storiesedit.baseui.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.extensions.launchStoriesEditOnPlayStore
import com.talsalio.storiesedit.extensions.plusMonths
import com.talsalio.storiesedit.interfaces.SnackbarActionListener
import com.talsalio.storiesedit.milestone.MilestoneTracker
import com.talsalio.storiesedit.milestone.di.MilestoneComponent

import java.util.Date

open class BaseActivity : AppCompatActivity() {

    private var snackbar: Snackbar? = null
    lateinit var toolbar: Toolbar
    var shouldPerformDispatchTouch = false
    var currentEditingView: View? = null
    var currentTranslationX: Float? = 0f
    var currentTranslationY: Float? = 0f
    /**
     * Resolved through component lookup on every read, so each counter update and check below goes
     * through this getter again.
     */
    private val milestoneTracker: MilestoneTracker
        get() = component<MilestoneComponent>("app-review").tracker
    /**
     * Only positive counts are added, so zero or negative arguments leave the tracker unchanged;
     * the popup check runs even when nothing was added.
     */
    fun checkForAppReview(draft: Int = 0, export: Int = 0, favorite: Int = 0) {
        if (draft > 0) milestoneTracker.templateSaveDraft += draft
        if (export > 0) milestoneTracker.templateExport += export
        if (favorite > 0) milestoneTracker.templateFavorite += favorite
        // The dialog cannot be cancelled, so one of the three buttons always decides the next
        // state: yes stops future popups, no postpones them by three months from now in epoch
        // millis, and not sure asks the tracker to reset its counts.
        if (milestoneTracker.shouldShowPopup) {
            showMessageDialog(
                R.string.title_app_review,
                R.string.msg_app_review,
                R.string.yes,
                { _, _ ->
                    launchStoriesEditOnPlayStore(this)
                    milestoneTracker.neverShowPopup = true
                }, R.string.no,
                { _, _ ->
                    milestoneTracker.resumeDate = Date().plusMonths(3).time
                }, R.string.str_not_sure_yet,
                { _, _ ->
                    milestoneTracker.resetCount = true
                }
            )
        }
    }

    override fun onDestroy() {
        dismissSnackBar()
        super.onDestroy()
    }

    fun hasNavBar(resources: Resources): Boolean {
        // getIdentifier returns 0 when the platform has no such boolean resource, and in that case
        // the result is false without reading it.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && resources.getBoolean(id)
    }

    /**
     * Returns null when no snackbar was ever shown; otherwise only a snackbar that is still
     * visible is dismissed.
     */
    fun dismissSnackBar(): Unit? {
        return snackbar?.let {
            if (it.isShown)
                it.dismiss()
        }
    }

    /**
     * Without an explicit length, a snackbar with an action stays until it is tapped or dismissed,
     * and a plain message uses the long duration.
     */
    fun snack(
        rootView: View? = null,
        msg: String,
        action: String? = null,
        actionListener: SnackbarActionListener? = null,
        length: Int = if (action != null) {
            Snackbar.LENGTH_INDEFINITE
        } else
            Snackbar.LENGTH_LONG
    ) {
        // With no rootView, the first child of the activity's content frame is used and is
        // expected to be a ViewGroup.
        val root = rootView ?: ((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup)
        val snack = Snackbar.make(root, msg, length)
        if (action != null) {
            snack.setActionTextColor(ContextCompat.getColor(this, R.color.green))
            snack.setAction(action) {
                snack.dismiss()
                actionListener?.onAction()
            }
        }
        snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.setTextColor(
            ContextCompat.getColor(applicationContext, R.color.white)
        )
        snack.show()
        // Only the most recent snackbar is kept, so dismissSnackBar and onDestroy reach that one
        // alone.
        snackbar = snack
    }

    fun showToast(message: String, length: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, message, length).show()
    }

    fun setUpToolbar() {
        setUpToolbarWithBackArrow(false)
    }

    @JvmOverloads
    fun setUpToolbarWithBackArrow(isBackArrow: Boolean = true) {
        // The layout must contain R.id.toolbar, since this lateinit field is read by subclasses
        // after setup.
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (isBackArrow) {
            showUpNavigation()
        } else {
            // The back arrow is set but hidden, so a later showNavigationIcon reveals it without
            // setting the icon again.
            setNavigationIcon(R.drawable.v_ic_arrow_back_black)
            hideNavigationIcon()
        }
    }

    fun setNavigationIcon(drawableResId: Int) {
        supportActionBar?.setHomeAsUpIndicator(drawableResId)
    }

    fun showNavigationIcon() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideNavigationIcon() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    fun showUpNavigation() {
        setNavigationIcon(R.drawable.v_ic_arrow_back_black)
        showNavigationIcon()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the toolbar's up button as a back press, then still returns the superclass
            // result.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showSoftKeyboard(view: EditText?) {
        view?.let {
            view.requestFocus(view.text?.length ?: 0)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    fun hideSoftKeyboard(): Boolean {
        return try {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With nothing focused, a new unattached View stands in; its window token is null, and
            // the method then returns whatever hideSoftInputFromWindow reports, or false if
            // anything throws.
            val view: View = this.currentFocus ?: View(this)
            val token = view.windowToken
            imm.hideSoftInputFromWindow(token, 0)
        } catch (e: Exception) {
            false
        }
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        var handled = false
        try {
            val lastFocusView: View? = currentFocus
            // The event is always dispatched first, so child views still get every touch and focus
            // can change before the check.
            handled = super.dispatchTouchEvent(motionEvent)
            if (!shouldPerformDispatchTouch) return handled
            // Works only when the field that was focused before this event is an EditText.
            if (lastFocusView !is EditText) return handled
            val view = currentFocus
            val scrcoords = IntArray(2)
            view?.apply {
                getLocationOnScreen(scrcoords)
                // Turns the raw screen point into the view's parent coordinates; for example, left
                // 20, a screen x of 100 and a raw x of 150 give 70, which is then compared against
                // left and right.
                val x = motionEvent.rawX + left - scrcoords[0]
                val y = motionEvent.rawY + top - scrcoords[1]
                // Hide the keyboard when the touch ends outside the focused field
                if (motionEvent.action == MotionEvent.ACTION_UP && (x < left || x >= right || y < top || y > bottom)) {
                    val inputManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }
            }
            return handled
        } catch (e: Exception) {
            // Errors are printed and the dispatch result is still returned, so the touch is not
            // lost.
            e.printStackTrace()
        }
        return handled
    }

    fun hideSystemUI() {
        // Hides the status and navigation bars with sticky immersive mode; the layout flags keep
        // content sized as if the bars were gone, so it does not jump when they reappear.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun showSystemUI() {
        // Keeps the same layout flags but drops the hide flags, so the bars come back over the
        // content.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun showMessageDialog(
        title: Int,
        message: Int,
        positiveButton: Int,
        positiveListener: DialogInterface.OnClickListener,
        negativeButton: Int,
        negativeListener: DialogInterface.OnClickListener,
        neutralButton: Int,
        neutralListener: DialogInterface.OnClickListener
    ) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton, positiveListener)
            .setNegativeButton(negativeButton, negativeListener)
            .setNeutralButton(neutralButton, neutralListener)
            .setCancelable(false)
            .create().show()
    }
}
