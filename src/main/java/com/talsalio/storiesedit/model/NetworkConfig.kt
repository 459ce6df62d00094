package com.talsalio.storiesedit.model

/**
 * Where the app's server lives. fullUrl is the base URL with the trailing slash Retrofit needs.
 */
data class NetworkConfig(
    val baseUrl: String,
    val retryCount: Int
) {
    val fullUrl: String
        get() = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
}
