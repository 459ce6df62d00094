package com.talsalio.storiesedit.utils

/**
 * Hands out ids that never repeat within a run and keep rising across runs: the current time in
 * milliseconds, or one more than the last id when the clock has not moved on.
 */
object UniqueIdGenerator {

    private var lastId = 0L

    @JvmStatic
    @Synchronized
    fun get(): Long {
        val now = System.currentTimeMillis()
        lastId = if (now > lastId) now else lastId + 1
        return lastId
    }
}
