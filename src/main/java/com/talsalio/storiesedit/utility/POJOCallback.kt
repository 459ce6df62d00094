/*
 * Adapts Retrofit's callback into two hooks, onSuccess and onFailed, which subclasses implement.
 * Transport failures reach onFailed with status code 0 and a message chosen by exception type, so
 * code 0 marks a call that produced no HTTP response.
 */
package com.talsalio.storiesedit.utility

import android.content.Context
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.model.BaseModel
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class POJOCallback<T: BaseModel> (private val context: Context) : Callback<T> {
    protected abstract fun onSuccess(statusCode: Int, response: T)
    protected abstract fun onFailed(statusCode: Int, message: String)

    /**
     * Every HTTP response with a body, error codes included, reaches onSuccess, so subclasses must check
     * statusCode. A response without a body reaches onFailed with its HTTP status code.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (body != null) onSuccess(response.code(), body)
        else onFailed(statusCode = response.code(), message = context.getString(R.string.something_went_wrong))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Logger.e("Response", "${call.request().url}\n${t}")

        // The order of these checks matters: ConnectException, SocketTimeoutException and
        // UnknownHostException are all IOException subclasses. They must be tested before the
        // general IOException branch, or they would get its generic message.
        if (t is ConnectException) onFailed(statusCode = 0, message = context.getString(R.string.no_internet_connection))
        else if (t is SocketTimeoutException || t is UnknownHostException) onFailed(statusCode = 0, message = context.getString(R.string.failed_to_connect_with_server))
        else if (t is IOException) onFailed(statusCode = 0, message = context.getString(R.string.something_went_wrong))
        else onFailed(statusCode = 0, message = t.message ?: context.getString(R.string.something_went_wrong))
    }
}
