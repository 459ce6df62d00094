/*
 * Helpers that open the home screen and show dialog fragments from an activity, each passing its
 * arguments straight on to the platform call.
 */
package com.talsalio.storiesedit.extensions

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.model.FilterMode

fun Activity.navigateToHome(adding: Boolean = false, requestCode: Int? = null, filter: FilterMode? = null, itemId: String? = null) {
    // The filter and item id only reach HomeActivity through the intent it builds; the request
    // code is never put in the intent.
    val intent = HomeActivity.newIntent(this, adding, filter, itemId)
    // With a request code the home screen's result comes back to this activity's onActivityResult;
    // without one nothing is returned.
    if (requestCode != null) startActivityForResult(intent, requestCode)
    else startActivity(intent)
}

fun FragmentActivity.showDialogFragment(dialogFragment: DialogFragment, tag: String) {
    dialogFragment.show(supportFragmentManager, tag)
}

/**
 * The JVM name keeps this wrapper apart from the extension above, which compiles to a static
 * method with the same parameters.
 */
@JvmName("showDialogFragmentFor")
fun showDialogFragment(activity: FragmentActivity, dialogFragment: DialogFragment, tag: String) {
    activity.showDialogFragment(dialogFragment, tag)
}
