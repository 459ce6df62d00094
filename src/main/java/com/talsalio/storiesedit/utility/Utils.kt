package com.talsalio.storiesedit.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.talsalio.storiesedit.Logger

/**
 * Some miscellaneous and common utility methods.
 */
object Utils {
    /**
     * Check internet connectivity
     *
     * @param context context
     *
     * @return True if the app is connected with internet otherwise False.
     */
    fun isConnectingToInternet(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // API 21 and above query each Network; older versions read allNetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val allNetworks = connectivity!!.allNetworks
            for (i in allNetworks.indices) {
                val networkInfo = connectivity.getNetworkInfo(allNetworks[i])
                // Any one network in CONNECTED state counts. Actual reachability of the internet
                // is not checked.
                if (networkInfo != null && networkInfo.state == NetworkInfo.State.CONNECTED) {
                    Logger.i("Network", "NETWORK NAME: " + networkInfo.typeName)
                    return true
                }
            }
        } else {
            val info = connectivity!!.allNetworkInfo
            if (info != null) {
                for (i in info.indices) {
                    if (info[i].state == NetworkInfo.State.CONNECTED) {
                        Logger.i("Network", "NETWORK NAME: " + info[i].typeName)
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Checks if all the elements of the array are non-null, otherwise executes the closure.
     *
     * @param elements variable number of items of any data type
     * @param closure closure
     * @return list of the element values which are non-null
     */
    fun <T> guardLet(vararg elements: T?, closure: () -> Nothing): List<T> = if (
        elements.all { value -> value != null }
    ) elements.filterNotNull() else closure.invoke()

    /**
     * Checks if all the elements of the array are non-null before executing the closure.
     *
     * @param elements variable number of items of any data type
     * @param closure closure
     */
    fun <T> ifLet(vararg elements: T?, closure: (List<T>) -> Unit) {
        // The closure runs only when no element is null. With no elements at all, all() is true
        // and the closure gets an empty list.
        if (
            elements.all { value -> value != null }
        ) {
            // filterNotNull only narrows the type here, so the list keeps every element in order.
            closure.invoke(elements.filterNotNull())
        }
    }
}
