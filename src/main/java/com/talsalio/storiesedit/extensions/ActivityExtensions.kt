package com.talsalio.storiesedit.extensions

import android.app.Activity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.model.FilterMode

fun Activity.navigateToHome(adding: Boolean = false, requestCode: Int? = null, filter: FilterMode? = null, itemId: String? = null) {
    val intent = HomeActivity.newIntent(this, adding, filter, itemId)
    // A non-null requestCode starts HomeActivity for a result, returned to onActivityResult.
    if (requestCode != null) startActivityForResult(intent, requestCode)
    else startActivity(intent)
}
