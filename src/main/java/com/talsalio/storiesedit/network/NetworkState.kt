package com.talsalio.storiesedit.network

/**
 * The state of a paged load. LOADING and LOADED are single instances, so callers compare them by
 * identity; a failure carries its message and the error behind it.
 */
class NetworkState(
    val status: Status = Status.SUCCESS,
    val msg: String = "",
    val error: Throwable? = null
) {

    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    companion object {
        @JvmField
        val LOADED = NetworkState(Status.SUCCESS)

        @JvmField
        val LOADING = NetworkState(Status.RUNNING)

        fun error(msg: String) = NetworkState(Status.FAILED, msg)
    }
}
