/*
 * Reads a user record that another app shares through a content provider, and decides from it
 * whether the user pays through that app. getUser queries the provider and decodes the JSON
 * string. onTalsalioPlan calls getUser, parses the result again and checks plan.source.
 */
package com.talsalio.storiesedit.billing.resolver

import android.content.Context
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.extensions.decode
import com.talsalio.storiesedit.extensions.getStringAt
import com.talsalio.storiesedit.extensions.query
import com.talsalio.storiesedit.utility.JsonBuilder
import org.json.JSONException
import org.json.JSONObject

object TalsalioDataResolver {

    private const val PROVIDER = "content://com.talsalio.android.content.shared_provider"

    // Reads the user JSON shared by the Talsalio app's content provider; null if unavailable or not permitted.
    @JvmStatic
    @Throws(JSONException::class)
    fun getUser(context: Context?): String? {

        try {
            // A null context skips the query and falls through to return null. The use block
            // closes the cursor even when the return below exits early.
            context?.query("$PROVIDER/user").use { cs ->
                cs.getStringAt(0)?.decode()?.let {
                    // Parsed only for the log line. A missing email key makes getString throw
                    // JSONException, which getUser declares.
                    var obj = JsonBuilder(it).build()
                    Logger.i("resolver", "user email=${obj.getString("email")}")
                    return it
                }
            }
        } catch (e: SecurityException) {
            // A SecurityException from the query becomes a null result instead of being thrown to
            // the caller.
            return null
        }
        return null
    }

    @JvmStatic
    fun onTalsalioPlan(context: Context?): Boolean {
        val user = getUser(context)
        if (user != null) {
            val obj = JsonBuilder(user).build()
            if (obj.has("plan")) {

                // Assumes plan is a JSON object. A plan without a source key falls through to
                // false.
                val plan = (obj["plan"] as JSONObject)
                if (plan.has("source")) {
                    val source = plan.getString("source")
                    Logger.i("resolver", "payment source=$source")
                    // Exact, case-sensitive match; any other source, such as "Talsalio", gives
                    // false.
                    return source == "talsalio"
                }
            }
        }
        return false
    }

}
