package edu.ralritor.mobile

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

/**
 * Stands in for Play services' location settings client (LocationServices.getSettingsClient) on the phone, which
 * Robolectric lacks: checkLocationSettings answers from the phone's location switch; with it off, the answer is the
 * resolution that opens the phone's location settings (which the start command plays, see [AppDriver]).
 */
object PhoneLocationSettings {
    fun client(context: Context): SettingsClient {
        val app = context.applicationContext
        return Proxy.newProxyInstance(SettingsClient::class.java.classLoader, arrayOf(SettingsClient::class.java)) { proxy, m, args ->
            val on = app.getSystemService(LocationManager::class.java)!!.isLocationEnabled
            when (m.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args!![0]
                "toString" -> "the phone's location settings client"
                "checkLocationSettings" -> if (on) {
                    Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, LocationSettingsStates(true, true, true, true, true, true))))
                } else {
                    val settings = PendingIntent.getActivity(app, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
                    Tasks.forException<LocationSettingsResponse>(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location is off", settings)))
                }
                "isGoogleLocationAccuracyEnabled" -> Tasks.forResult(on)
                else -> Tasks.forException<Any>(UnsupportedOperationException(m.name))
            }
        } as SettingsClient
    }
}
