/*
 * Feeds data-only messages straight to SEFirebaseMessagingService.onMessageReceived and inspects
 * what the shadow NotificationManager holds afterwards. receive builds a fresh service instance
 * for every message, so nothing kept on a service instance carries over from one message to the
 * next. Posted notifications are split into group summaries and alerts by the FLAG_GROUP_SUMMARY
 * bit. The tests expect a single summary under id 2001 that is replaced, not duplicated, while
 * alerts build up under distinct ids.
 */
package com.talsalio.storiesedit.notification

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.view.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message with a data payload, as Firebase hands it to the app's messaging service. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * The sender string and data map are all the service sees; the vararg pairs become the data
     * payload.
     */
    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.buildService(SEFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Infix and binds tighter than !=, so this tests only the summary bit of the flags.
     */
    private fun isSummary(notification: Notification) = notification.flags and Notification.FLAG_GROUP_SUMMARY != 0

    /**
     * Null when the key is absent from the notification's extras.
     */
    private fun Notification.text(key: String) = extras.getCharSequence(key)?.toString()

    @Test
    fun aDataMessagePostsTheAlertAndItsGroupSummaryAndItsTapOpensTheLauncher() {
        val text = "Fresh templates for the weekend are in: open the app to see them"
        receive("message" to text)

        val (summaries, alerts) = notifications.allNotifications.partition(::isSummary)
        val alert = alerts.single()
        assertEquals("StoriesEdit", alert.text(Notification.EXTRA_TITLE))
        assertEquals(text, alert.text(Notification.EXTRA_TEXT))
        assertEquals(text, alert.text(Notification.EXTRA_BIG_TEXT))
        assertEquals("general", alert.channelId)
        assertEquals("com.talsalio.storiesedit.general", alert.group)
        assertEquals(alert.group, summaries.single().group)
        // The summary is posted under the fixed id 2001, so it can be fetched directly.
        assertEquals(summaries.single(), notifications.getNotification(2001))

        // Sending the content intent records the splash activity's start on the application's
        // shadow.
        alert.contentIntent.send()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun anEmptyPayloadPostsNothingShortTextStaysPlainAndEachAlertIsKeptUnderOneSummary() {
        receive()
        // An empty data map posts nothing at all, neither an alert nor a summary.
        assertEquals(0, notifications.size())

        // 38 characters: the longest text that is not switched to the big-text style.
        receive("message" to "New stickers are in: go and see them!!")
        // single both asserts that exactly one alert exists and picks it; no big text means the
        // plain style was kept.
        assertNull(notifications.allNotifications.single { !isSummary(it) }.text(Notification.EXTRA_BIG_TEXT))

        Thread.sleep(2) // each alert's id is the wall-clock millisecond it is posted in
        receive("message" to "A second alert")
        // Three notifications: two alerts under different ids and one summary, replaced under 2001
        // rather than added again.
        assertEquals(3, notifications.size())
        // The summary's text follows the latest alert.
        assertEquals("A second alert", notifications.getNotification(2001).text(Notification.EXTRA_TEXT))
    }
}
