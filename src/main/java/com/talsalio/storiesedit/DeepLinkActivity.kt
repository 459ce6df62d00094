/*
 * Routes incoming deep links to the navigation controller. Both onResume and onNewIntent pass the
 * intent to handleIntent, which accepts HTTP(S) links on two hosts or a custom scheme and hands
 * the string to dispatchUri. Once a link is dispatched, the activity's intent is cleared so a
 * later resume does not replay it.
 */
package com.talsalio.storiesedit

import android.content.Intent
import androidx.navigation.NavController
import com.talsalio.storiesedit.extensions.dispatchUri
import com.talsalio.storiesedit.view.BaseActivity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

open class DeepLinkActivity : BaseActivity() {

  var navController: NavController? = null

  override fun onResume() {
    super.onResume()

    // Handle deep link
    intent?.apply { handleIntent(this) }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Handle deep link
    intent?.apply { handleIntent(this) }
  }

  fun handleIntent(intent: Intent?) {
    val openUri = { uri: String ->
      if (dispatchUri(navController, uri)) {
        this.intent = null
      }
    }

    intent?.also {
      val url = intent.data?.let {
        it.toString().toHttpUrlOrNull()
      }
      when {
        (url != null && url.host == "www.app.example") -> openUri(url.toString())
        (url != null && url.host == "app.example") -> openUri(url.toString())
        (intent.scheme == "app.example") -> openUri(intent.dataString!!)
        else -> {
        }
      }
    }
  }
}
