/*
 * Models the billing connection as connected, disconnected, or failed with a response code and
 * debug message.
 */
package com.talsalio.storiesedit.billing.client

sealed class ConnectionState {
    object Connected : ConnectionState()
    object Disconnected : ConnectionState()
    data class Error(val responseCode: Int, val debugMessage: String) : ConnectionState()

}
