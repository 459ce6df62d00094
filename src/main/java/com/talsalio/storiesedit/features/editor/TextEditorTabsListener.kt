/*
 * Switches the text editor's panels as tabs change. Tab 0 asks for the keyboard on the selected
 * text widget and hides the editor and color picker panels. Any other tab hides the keyboard and
 * shows the editor panel. Leaving tab 0 also hides the keyboard, and reselecting does nothing.
 * Both panels are looked up under the controller view, which must be present or the chained lookup
 * throws.
 */
package com.talsalio.storiesedit.features.editor

import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.R

class TextEditorTabsListener(private val activity: StoriesEditorActivity) :
  TabLayout.OnTabSelectedListener {
  override fun onTabReselected(tab: TabLayout.Tab?) {
  }

  override fun onTabUnselected(tab: TabLayout.Tab?) {
    // A null tab is ignored here and in onTabSelected.
    if (tab == null) return
    if (tab.position == 0) {
      activity.hideSoftKeyboard()
    }
  }

  override fun onTabSelected(tab: TabLayout.Tab?) {
    if (tab == null) return
    if ((tab.position == 0)) {

      // show keyboard for the selected text widget, hide editor and color picker
      Handler().postDelayed({
        val widget = activity.selectedTextWidget
        activity.showSoftKeyboard(widget?.editText)
      }, 100)

      activity.findViewById<View>(R.id.controller)
        .findViewById<LinearLayout>(R.id.llEditor).visibility =
        View.GONE

      activity.findViewById<View>(R.id.controller)
        .findViewById<ConstraintLayout>(R.id.conColorPicker).visibility =
        View.GONE
    } else {
      // hide keyboard, then show editor
      activity.hideSoftKeyboard()
      // The editor panel appears 200 ms after the keyboard is hidden; the color picker's
      // visibility is left as it was.
      Handler().postDelayed({
        activity.findViewById<View>(R.id.controller)
          .findViewById<LinearLayout>(R.id.llEditor).visibility =
          View.VISIBLE
      }, 200)
    }
  }
}
