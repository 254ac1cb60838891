/*
 * Builds an Intent aimed at CancelNotification that carries the notification id under
 * "notification_id".
 */
package edu.ralritor.mobile.ui.patienttracking

import android.content.Context
import android.content.Intent

fun Context.cancelNotificationIntent(notificationId: Int): Intent {
    val intent = Intent(this, CancelNotification::class.java)
    intent.putExtra("notification_id", notificationId)
    return intent
}
