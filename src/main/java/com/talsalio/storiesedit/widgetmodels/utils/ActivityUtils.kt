package com.talsalio.storiesedit.widgetmodels.utils

import android.app.Activity

class ActivityUtils {
    companion object {
        /**
         * True only for a non-null activity reporting isDestroyed; null gives false.
         */
        fun isActivityDestroyed(activity: Activity?): Boolean {
            return activity != null && activity.isDestroyed
        }
    }
}
