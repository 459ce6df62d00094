package com.talsalio.storiesedit

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.StubServer

/** Starts the GraphQL stand-in once and points the app at it before the Application is built. */
abstract class AppTest {

    companion object {
        private var server: StubServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            if (server == null) {
                server = StubServer.start()
                System.setProperty("storiesedit.baseUrl", server!!.url)
            }
        }
    }

    /** Runs the main looper, as a device would, until [done] holds; fails after [seconds] (thirty by default: a loaded machine is slow). */
    fun waitFor(what: String, seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", done())
    }

    /** Like waitFor, but lets the main looper's clock run too, for the delayed posts the screens make. */
    fun settle(what: String, seconds: Int = 30, done: () -> Boolean) =
        waitFor(what, seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
}
