package com.talsalio.storiesedit.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.AttrRes
import androidx.annotation.Px
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Static wrappers so Java callers can reach the top-level helpers through this class.
 */
class ViewExtensions {
  companion object {

      @JvmStatic
      fun resolveThemeAttribute(context: Context, @AttrRes attr: Int): Int {
          return resolveAttribute(context, attr)
      }

      @JvmStatic
      @Px
      fun convertComplexDimenToPixelSize(resources: Resources, dimen: Int): Int {
          return complexToDimensionPixelSize(dimen, resources)
      }
  }
}

/**
 * The data of the theme attribute attr, such as a packed dimension for actionBarSize.
 */
fun resolveAttribute(context: Context, @AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

@Px
fun complexToDimensionPixelSize(dimen: Int, resources: Resources): Int =
    TypedValue.complexToDimensionPixelSize(dimen, resources.displayMetrics)

/**
 * Runs block once this view has been laid out: now if it already is, else after its next layout.
 */
fun View.handleLayout(block: () -> Unit) {
    doOnLayout { block() }
}

@JvmName("handleLayoutOf")
fun handleLayout(view: View, block: () -> Unit) {
    view.handleLayout(block)
}

fun EditText.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Posted, so the request is made once the window of a just-shown dialog has focus.
    post { imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun RecyclerView.addItemDecorations(vararg decorations: RecyclerView.ItemDecoration) {
    decorations.forEach { addItemDecoration(it) }
}

/**
 * Calls onClicked when a touch ends on the drawable at the end of this field.
 */
@SuppressLint("ClickableViewAccessibility")
fun EditText.onRightDrawableClicked(onClicked: (view: EditText) -> Unit) {
    setOnTouchListener { view, event ->
        val drawable = compoundDrawables[2] ?: compoundDrawablesRelative[2]
        if (event.action == MotionEvent.ACTION_UP && drawable != null && event.x >= view.width - totalPaddingRight) {
            onClicked(this)
            true
        } else {
            false
        }
    }
}
