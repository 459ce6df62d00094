/*
 * Offers static logging calls at five Android levels, with overloads that default the tag to this
 * object's simple class name. Every call funnels into log, whose body is empty, so nothing is
 * written.
 */
package com.talsalio.storiesedit

import android.util.Log

object Logger {
  /**
   * Computed lazily, so the class name is read only on first use.
   */
  private val TAG by lazy { Logger::class.java.simpleName }

  @JvmStatic
  fun e(tag: String = TAG, msg: String) {
    log(Log.ERROR, tag, msg)
  }

  @JvmStatic
  fun i(tag: String = TAG, msg: String) {
    log(Log.INFO, tag, msg)
  }

  @JvmStatic
  fun d(tag: String = TAG, msg: String) {
    log(Log.DEBUG, tag, msg)
  }

  @JvmStatic
  fun v(tag: String = TAG, msg: String) {
    log(Log.VERBOSE, tag, msg)
  }

  @JvmStatic
  fun w(tag: String = TAG, msg: String) {
    log(Log.WARN, tag, msg)
  }

  @JvmStatic
  fun d(msg: String) {
    d(TAG, msg)
  }

  @JvmStatic
  fun e(msg: String) {
    e(TAG, msg)
  }

  @JvmStatic
  fun i(msg: String) {
    i(TAG, msg)
  }

  @JvmStatic
  fun v(msg: String) {
    v(TAG, msg)
  }

  @JvmStatic
  fun w(msg: String) {
    w(TAG, msg)
  }

  private fun log(level: Int, tag: String, message: String) {
    // Logging is disabled
  }
}
