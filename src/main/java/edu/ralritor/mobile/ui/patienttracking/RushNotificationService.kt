/*
 * Handles incoming Firebase messages. A data message with a "pts_action" key is handled here, and
 * every other message goes to the superclass. A reminder action posts a plain notification. The
 * one-hour action posts a notification with Yes and No actions: Yes opens TrackingMapActivity with
 * the appointment and patient ids, and No broadcasts to CancelNotification. The stop action stops
 * LocationService. The in-memory notificationCounter supplies both the notification ids and the
 * PendingIntent request codes.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import edu.ralritor.mobile.R
import epic.mychart.android.library.api.classes.WPAPIFirebaseMessagingService
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import timber.log.Timber

class RushNotificationService : WPAPIFirebaseMessagingService() {

    companion object

    /**
     * Starts at 0 for each service instance and goes up by one each time a notification is posted.
     */
    var notificationCounter = 0
    val reminder24HrAction = "24_hrs_before_message"
    val reminder1HrAction = "1_hr_before_message"
    val stopLocationAction = "stop_location_service"

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     * @param deepLinkIfAvailable Deep link for in-app handling, if available.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage, deepLinkIfAvailable: IWPDeepLink?) {
        Timber.d("From: %s", remoteMessage.from!!)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty() && remoteMessage.data["pts_action"]!=null) {
            Timber.d("Message data payload: %s", remoteMessage.data)

            val action = remoteMessage.data["pts_action"] as String
            // This when has no else branch, so an unrecognised action value posts nothing.
            when (action) {
                reminder24HrAction -> { showReminderNotification(remoteMessage.data) }

                reminder1HrAction -> { showConfirmNotification(remoteMessage.data) }

                stopLocationAction -> { stopTrackingService() }
            }
        } else {
            super.onMessageReceived(remoteMessage, deepLinkIfAvailable)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("Refreshed token: $token")
    }

    private fun showReminderNotification(messageObj: Map<String, String>) {
        val channelId = "pts_notification"
        // Creates or refreshes the channel on each call so that it exists before notify.
        NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.app_name)).build())

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setContentTitle("Northvale")
            .setContentText(messageObj["pts_msg"])
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageObj["pts_msg"]))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setBadgeIconType(1)
            .setNumber(2)
            .setLights(Color.RED, 1000, 1000)

        val notificationManager = NotificationManagerCompat.from(this);
        // Post-increment: with the counter at 0, the notification gets id 0 and the counter
        // becomes 1.
        notificationManager.notify(notificationCounter++, builder.build());
    }

    private fun showConfirmNotification(messageObj: Map<String, String>) {

        val channelId = "pts_notification"
        NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.app_name)).build())

        // getValue throws NoSuchElementException if the payload lacks either id.
        val appointmentId = messageObj.getValue("appointmentId")
        val patientFhirId = messageObj.getValue("patientFHIRId")
        // The counter is not incremented until notify, so the Yes and No intents and the
        // notification all share one number. For example, with the counter at 3, both request
        // codes and the notification id are 3, and the counter becomes 4.
        var notificationId = notificationCounter
        // The id passed in lets TrackingMapActivity cancel this notification. FLAG_UPDATE_CURRENT
        // replaces the extras of a matching PendingIntent that already exists with the same
        // request code.
        var pending = PendingIntent.getActivity(this, notificationId, trackingMapIntent(notificationId, appointmentId, patientFhirId), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val yesAction =
            NotificationCompat.Action.Builder(
                0, "Yes",
                pending) .build()
        notificationId = notificationCounter
        // The No action broadcasts the notification id to CancelNotification.
        var pending1 = PendingIntent.getBroadcast(this, notificationId, cancelNotificationIntent(notificationId), PendingIntent.FLAG_IMMUTABLE)
        val noAction =
            NotificationCompat.Action.Builder(
                0, "No",
                pending1) .build()

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setContentTitle("Northvale")
            .setContentText(messageObj["pts_msg"])
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageObj["pts_msg"]))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setBadgeIconType(1)
            .setNumber(2)
            .setLights(Color.RED, 1000, 1000)
            .addAction(yesAction)
            .addAction(noAction)

        val notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationCounter++, builder.build());
    }

    /**
     * Stops LocationService directly, which reaches its onDestroy.
     */
    private fun stopTrackingService() {
        val intent = Intent(this, LocationService::class.java)
        stopService(intent)
    }
}
