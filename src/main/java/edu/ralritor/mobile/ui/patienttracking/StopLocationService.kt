/*
 * Receives the broadcast from the foreground notification's Stop action and stops LocationService,
 * which leads to its onDestroy.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class StopLocationService: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val trackingServiceIntent = Intent(context, LocationService::class.java)
        context.stopService(trackingServiceIntent)
    }
}
