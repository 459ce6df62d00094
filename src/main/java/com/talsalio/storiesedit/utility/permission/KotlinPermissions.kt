package com.talsalio.storiesedit.utility.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions from a FragmentActivity:
 * with(activity).permissions(..).onAccepted { }.onDenied { }.onForeverDenied { }.ask().
 */
object KotlinPermissions {

    @JvmStatic
    fun with(activity: FragmentActivity): PermissionCore = PermissionCore(activity)

    /**
     * Receives the permissions that the callback is about.
     */
    fun interface ResponsePermissionCallback {
        fun onResult(permissionResult: List<String>)
    }

    class PermissionCore internal constructor(private val activity: FragmentActivity) {

        private var permissions: List<String> = emptyList()
        private var acceptedCallback: ResponsePermissionCallback? = null
        private var deniedCallback: ResponsePermissionCallback? = null
        private var foreverDeniedCallback: ResponsePermissionCallback? = null

        fun permissions(vararg permission: String): PermissionCore = apply { permissions = permission.toList() }

        fun onAccepted(callback: ResponsePermissionCallback): PermissionCore = apply { acceptedCallback = callback }

        fun onDenied(callback: ResponsePermissionCallback): PermissionCore = apply { deniedCallback = callback }

        fun onForeverDenied(callback: ResponsePermissionCallback): PermissionCore = apply { foreverDeniedCallback = callback }

        fun permissionAlreadyAccepted(context: Context, permissions: List<String>): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        /**
         * Granted permissions answer at once; the others are requested through a fragment that
         * reports the user's answer: accepted when all are granted, denied when a refused one may
         * be asked again, forever denied when it may not.
         */
        fun ask() {
            if (permissionAlreadyAccepted(activity, permissions)) {
                acceptedCallback?.onResult(permissions)
                return
            }
            val fragment = PermissionFragment()
            fragment.core = this
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, PermissionFragment.TAG)
                .commitNowAllowingStateLoss()
            fragment.requestPermissions(permissions.toTypedArray(), PermissionFragment.REQUEST_CODE)
        }

        internal fun onResult(fragment: Fragment, permissions: Array<out String>, grantResults: IntArray) {
            val refused = permissions.filterIndexed { index, _ -> grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED }
            val foreverDenied = refused.filter { !fragment.shouldShowRequestPermissionRationale(it) }
            val denied = refused - foreverDenied
            when {
                // A request that Android cancelled (another one was still open) has no answer.
                grantResults.isEmpty() -> Unit
                refused.isEmpty() -> acceptedCallback?.onResult(permissions.toList())
                else -> {
                    if (denied.isNotEmpty()) deniedCallback?.onResult(denied)
                    if (foreverDenied.isNotEmpty()) foreverDeniedCallback?.onResult(foreverDenied)
                }
            }
        }
    }

    /**
     * Headless fragment that receives the answer to one request and then removes itself.
     */
    class PermissionFragment : Fragment() {

        internal var core: PermissionCore? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment restored without its request has nobody to answer.
            if (core == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            core?.onResult(this, permissions, grantResults)
            core = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "KotlinPermissions"
            const val REQUEST_CODE = 7321
        }
    }
}
