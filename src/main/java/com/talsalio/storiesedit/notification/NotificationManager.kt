/*
 * Builds and posts a high-priority notification that opens SplashActivity when tapped. The public
 * showNotification turns the alert text into a builder, and on Android O and later it first
 * registers the general channel. It then hands the builder to a private overload that posts it
 * twice on the system manager: once as a group child and once as the group summary. The object
 * keeps its state in process memory: a counter and a flag that gates posting.
 */
package com.talsalio.storiesedit.notification

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.view.ui.SplashActivity

import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object NotificationManager {
    private const val CHANNEL_ID_GENERAL = "general"
    private const val CHANNEL_NAME_GENERAL = "General"
    private const val GROUP_GENERAL = "com.talsalio.storiesedit.general"
    /**
     * Fixed id, so each new summary replaces the previous one instead of stacking.
     */
    private const val GROUP_SUMMARY_ID = 2001
    /**
     * Same request code on every call, so the system reuses one PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes its intent.
     */
    private const val REQUEST_CODE = 2000
    private var shouldShowNotifications = true

    /**
     * Incremented for every post attempt, including ones skipped when posting is switched off.
     */
    private val notificationCount = AtomicInteger(0)

    private fun getNotificationManager(context: Context): android.app.NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    }

    /**
     * Creates notification channels.
     */
    private fun createNotificationChannels(context: Context): NotificationChannel {
        // Create the channels and register with the notification manager

        val general = NotificationChannel(
            CHANNEL_ID_GENERAL,
            CHANNEL_NAME_GENERAL,
            android.app.NotificationManager.IMPORTANCE_HIGH
        )
        general.description = "Notify app update"
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build()
        general.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes)

        // This runs for every notification; registering an existing channel id again does not
        // reset sound or importance settings the user has changed.
        getNotificationManager(context).createNotificationChannels(Collections.singletonList(general))
        return general
    }

    /**
     * Show notification.
     *
     * @param context context
     * @param alert  notification text
     */
    fun showNotification(context: Context, alert: String) {
        val title: String = context.getString(R.string.app_name)
        val textAlert = alert

        // For title "App" and alert "Hi" this gives the ticker "App: Hi".
        val ticker = String.format(Locale.getDefault(), "%s: %s", title, textAlert)

        val mainActivityIntent: Intent = SplashActivity.getIntent(context)
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, REQUEST_CODE, mainActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder: NotificationCompat.Builder
        // A channel id is required from Android O on; older versions use the channel-less builder
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val general: NotificationChannel = this.createNotificationChannels(context)
            builder = NotificationCompat.Builder(context, general.id)
        } else {
            builder = NotificationCompat.Builder(context)
        }

        builder.setContentTitle(title).setContentText(textAlert).setTicker(ticker)
            .setSmallIcon(R.drawable.ic_se_notification).setAutoCancel(true).setDefaults(-1)
            .setContentIntent(pendingIntent)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        builder.setPriority(NotificationCompat.PRIORITY_HIGH)

        // Alerts longer than 38 characters, say a 40-character one, get BigTextStyle so the full
        // text shows when expanded; shorter ones keep the single-line layout.
        if (textAlert.length > 38) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(textAlert))
        }
        showNotification(context, builder)
    }

    private fun showNotification(context: Context, builder: NotificationCompat.Builder) {
        notificationCount.incrementAndGet()

        if (!shouldShowNotifications) {
            return
        }

        // The millisecond clock is truncated to Int; two posts within the same millisecond get the
        // same key, and the second replaces the first.
        val key = System.currentTimeMillis().toInt()
        val notificationManager: android.app.NotificationManager = getNotificationManager(context)
        builder.setGroup(GROUP_GENERAL)
        notificationManager.notify(key, builder.build())

        // The same builder is reused for the summary; the flag is set only after the child is
        // built, so the child itself is not a summary.
        builder.setGroupSummary(true)
        notificationManager.notify(GROUP_SUMMARY_ID, builder.build())
    }
}
