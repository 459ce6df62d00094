package com.talsalio.storiesedit.network

/**
 * The outcome of a network call: the decoded body, or a failure with the HTTP message or the
 * exception that ended the call.
 */
sealed class NetworkResult<out T> {

    class Success<out T>(val body: T) : NetworkResult<T>()

    /**
     * Built with message and throwable; read back as errorResponse and exception.
     */
    class Failure(message: String? = null, throwable: Throwable? = null) : NetworkResult<Nothing>() {
        val errorResponse: String? = message
        val exception: Throwable? = throwable
    }
}
