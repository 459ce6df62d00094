/*
 * Receives Firebase Cloud Messaging messages and shows the value of one data-payload entry as a
 * local notification through NotificationManager. New registration tokens are only written to the
 * log.
 */
package com.talsalio.storiesedit.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talsalio.storiesedit.Logger

class SEFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        const val TAG = "SEFirebaseMessagingService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Check if message contains data payload
        if (remoteMessage.data.isNotEmpty()) {
            // Only the first entry of the data map is used, and which entry is first depends on
            // the map's iteration order.
            val text:String = remoteMessage.data.entries.first().value as String
            NotificationManager.showNotification(this, text)
        }
    }

    /**
     * The token is logged and not stored or sent anywhere here.
     */
    override fun onNewToken(token: String) {
        Logger.i(TAG, "token - $token")
    }
}
