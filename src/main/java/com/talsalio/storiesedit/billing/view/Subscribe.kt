package com.talsalio.storiesedit.billing.view

import android.app.Activity

/** Subscribes to the selected option from the given Activity */
data class Subscribe(val activityRef: Activity) : UpgradeModalEvent()
