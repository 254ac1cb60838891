/*
 * Receives a broadcast, cancels the notification whose id is in its "notification_id" extra, and
 * starts LocationService with all of the broadcast's extras. A missing id reads as -1, and then
 * nothing is cancelled.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class SendUserLocation: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("SendUserLocation BroadCast ==========")
        val notificationId = intent.getIntExtra("notification_id", -1)
        if (notificationId != -1) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }
        // The broadcast's extras are passed on, so LocationService receives the appointment and
        // patient ids.
        context.startService(Intent(context, LocationService::class.java).putExtras(intent))
    }
}
