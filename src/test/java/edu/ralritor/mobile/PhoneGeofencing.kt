package edu.ralritor.mobile

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.WeakHashMap

/**
 * Stands in for Play services' geofencing (LocationServices.getGeofencingClient) on the phone, which Robolectric lacks.
 * It keeps the fences the app adds (with location allowed and the location switch on) and, when the phone's position
 * (its LocationManager's, where [AppDriver] puts -Dlocation) is inside one, sends the fence's pending intent filled in
 * with its geofence event as Play services does: at once when the request's initial trigger asks for it, and on each
 * later position that enters it. Removing fences (by id or by pending intent) removes them.
 */
object PhoneGeofencing {
    private class Fence(val geofence: Geofence, val intent: PendingIntent, var inside: Boolean)

    /** The fences of each app process (the phone's Play services keeps them across clients). */
    private val fences = WeakHashMap<Context, MutableList<Fence>>()

    fun client(context: Context): GeofencingClient {
        val app = context.applicationContext
        val kept = fences.getOrPut(app) { ArrayList<Fence>().also { watch(app, it) } }
        return Proxy.newProxyInstance(GeofencingClient::class.java.classLoader, arrayOf(GeofencingClient::class.java)) { proxy, m, args ->
            val a = args ?: emptyArray()
            when {
                m.name == "hashCode" -> System.identityHashCode(proxy)
                m.name == "equals" -> proxy === a[0]
                m.name == "toString" -> "the phone's geofencing client"
                m.name == "addGeofences" -> add(app, kept, a[0] as GeofencingRequest, a[1] as PendingIntent)
                m.name == "removeGeofences" && a[0] is PendingIntent -> { kept.removeIf { it.intent == a[0] }; Tasks.forResult(null) }
                m.name == "removeGeofences" -> { kept.removeIf { it.geofence.requestId in (a[0] as List<*>) }; Tasks.forResult(null) }
                else -> Tasks.forException<Any>(UnsupportedOperationException(m.name))
            }
        } as GeofencingClient
    }

    private fun manager(app: Context) = app.getSystemService(LocationManager::class.java)!!

    private fun add(app: Context, kept: MutableList<Fence>, request: GeofencingRequest, intent: PendingIntent): Any {
        if (app.checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException<Void>(ApiException(Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)))
        }
        if (!manager(app).isLocationEnabled) return Tasks.forException<Void>(ApiException(Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)))
        val here = manager(app).getLastKnownLocation(LocationManager.GPS_PROVIDER)
        for (geofence in request.geofences) {
            kept.removeIf { it.geofence.requestId == geofence.requestId } // a fence added again replaces the one with its id
            val fence = Fence(geofence, intent, isInside(geofence, here))
            kept += fence
            // The initial trigger: a position already inside sends the event at once (enter, or dwell when only that is asked).
            val initial = request.initialTrigger
            val transition = when {
                initial and GeofencingRequest.INITIAL_TRIGGER_ENTER != 0 -> Geofence.GEOFENCE_TRANSITION_ENTER
                initial and GeofencingRequest.INITIAL_TRIGGER_DWELL != 0 -> Geofence.GEOFENCE_TRANSITION_DWELL
                else -> 0
            }
            if (fence.inside && transition != 0) Handler(Looper.getMainLooper()).post { send(app, fence, transition, here!!) }
        }
        return Tasks.forResult<Void>(null)
    }

    /** Each new position of the phone: a fence it enters gets its enter event. */
    private fun watch(app: Context, kept: MutableList<Fence>) {
        val listener = LocationListener { here ->
            for (fence in kept.toList()) {
                val inside = isInside(fence.geofence, here)
                if (inside && !fence.inside && fence.geofence.transitionTypes and Geofence.GEOFENCE_TRANSITION_ENTER != 0) {
                    send(app, fence, Geofence.GEOFENCE_TRANSITION_ENTER, here)
                }
                fence.inside = inside
            }
        }
        runCatching { manager(app).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper()) }
    }

    private fun isInside(geofence: Geofence, here: Location?): Boolean {
        if (here == null) return false
        val distance = FloatArray(1)
        Location.distanceBetween(here.latitude, here.longitude, geofence.latitude, geofence.longitude, distance)
        return distance[0] <= geofence.radius
    }

    /** The fence's pending intent, filled in with the geofence event that GeofencingEvent.fromIntent reads. */
    private fun send(app: Context, fence: Fence, transition: Int, here: Location) {
        val parcel = Parcel.obtain()
        (fence.geofence as Parcelable).writeToParcel(parcel, 0)
        val geofence = parcel.marshall()
        parcel.recycle()
        val event = Intent()
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(geofence))
            .putExtra("com.google.android.location.intent.extra.triggering_location", here)
        fence.intent.send(app, 0, event)
    }
}
