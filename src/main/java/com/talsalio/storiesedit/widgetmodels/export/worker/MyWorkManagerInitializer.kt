/*
 * Sets up the WorkManager singleton with a default configuration when this provider is created.
 */
package com.talsalio.storiesedit.widgetmodels.export.worker

import androidx.work.Configuration
import androidx.work.WorkManager

class MyWorkManagerInitializer: MyContentProvider() {
    override fun onCreate(): Boolean {
        WorkManager.initialize(context!!, Configuration.Builder().build())
        return true
    }
}
