/*
 * Runs a foreground service that requests high-accuracy location fixes and passes each one both to
 * the backend and to any screen listening for local broadcasts. onCreate sets things up in a fixed
 * order: it builds the request and callback, asks for the last known location, posts the
 * foreground notification with its Stop action, and then starts updates on the current looper.
 * Each fix goes through publishLocation, which sends a PatientTrackingInfo built from the ids that
 * onStartCommand stored and broadcasts the Location for TrackingMapActivity. onDestroy removes the
 * updates, takes the service out of the foreground and stops it.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import dagger.android.DaggerService
import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingEventInteractor
import edu.ralritor.mobile.domain.model.patienttracking.PatientTrackingInfo
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class LocationService : DaggerService() {

    private val channelId = "channel_01"
    private val binder = LocalBinder()
    companion object {
        // Derived from this class's package, so broadcastAction is
        // "edu.ralritor.mobile.ui.patienttracking.broadcast" and locationExtraKey ends in
        // ".location". TrackingMapActivity filters on the same value.
        private val packageName = LocationService::class.java.`package`!!.name!!
        val broadcastAction = "$packageName.broadcast"
        val locationExtraKey = "$packageName.location"
    }

    /**
     * With 10 000 ms here, the fastest interval below works out to 5 000 ms, so fixes can arrive
     * as often as every five seconds.
     */
    private val updateIntervalMillis: Long = 10_000L // period to request location updates in millis
    private val fastestIntervalMillis: Long = updateIntervalMillis / 2 // fastest period to request updates in millis
    /**
     * This id is passed to startForeground, so stopForeground(true) removes this same
     * notification.
     */
    private val notificationId = 12345678

    private var notificationManager: NotificationManager? = null
    private var locationRequest: LocationRequest? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Created on its own HandlerThread in onCreate. onDestroy clears its queue and quits that
     * thread's looper.
     */
    private var handler: Handler? = null
    @Inject
    lateinit var sendPatientTrackingInfo: PatientTrackingEventInteractor

    /**
     * Set both by the one-off last-location request and by every published fix.
     */
    private var lastLocation: Location? = null

    /**
     * These stay empty until onStartCommand reads the extras. If the start intent has no extras,
     * fixes are sent with empty ids.
     */
    private var appointmentId = ""
    private var patientFhirId = ""

    /**
     * Only a successful task with a non-null result replaces lastLocation. A failure or an empty
     * result just logs and keeps the previous value.
     */
    private fun onLocationTaskComplete(task: Task<Location>) {
        if (task.isSuccessful && task?.result != null) {
            lastLocation = task.result
        } else {
            Timber.e("Failed to get location.")
        }
    }

    /**
     * Must run before requestLocationUpdates, which dereferences locationRequest with !!.
     */
    private fun createLocationRequest() {
        locationRequest = LocationRequest()
        locationRequest!!.setInterval(updateIntervalMillis)
        locationRequest!!.setFastestInterval(fastestIntervalMillis)
        locationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    /**
     * The result comes back later through the completion listener and not on return. A missing
     * permission surfaces as a SecurityException, which is logged.
     */
    private fun fetchLastLocation() {
        try {
            fusedLocationClient!!.lastLocation.addOnCompleteListener { task ->
                onLocationTaskComplete(task)
            }
        } catch (e: SecurityException) {
            Timber.e("Lost location permission." + e)
        }
    }

    /**
     * Creates a Foreground Service [Notification] and builds it and returns it.
     */
    private fun buildForegroundNotification(): Notification {
        // The Stop action broadcasts to StopLocationService, which calls stopService and so leads
        // to onDestroy.
        var pending = PendingIntent.getBroadcast(this, 0, stopLocationServiceIntent(), PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(this,
            channelId
        )
            .addAction(0, "Stop", pending)
            .setContentText("Sharing location with Northvale")
            .setContentTitle("Northvale")
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setWhen(System.currentTimeMillis())

        // This channel id must match the channel that onCreate creates before startForeground
        // runs.
        builder.setChannelId(channelId)
        return builder.build()
    }

    /**
     * Used by publishLocation. It only logs the outcome, so a failed send is not retried and is
     * not reported anywhere else.
     */
    private class SendTrackingObserver: CompletableObserver {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
            Timber.d("Location send to backend")
        }

        override fun onError(e: Throwable) {
            Timber.d("Error in sending location to backend")
        }
    }

    /**
     * Called for each fix on the looper that requested updates. That is the main looper, since
     * requestLocationUpdates runs inside onCreate, and this is why the Toast can be shown here.
     */
    private fun publishLocation(location: Location) {
        Timber.d("New location: $location")
        Toast.makeText(this, "New location: $location", Toast.LENGTH_LONG).show()
        lastLocation = location
        val locDetails = PatientTrackingInfo(
            patientFhirId,
            appointmentId,
            PatientTrackingInfo.Location(latitude = location.latitude, longitude = location.longitude)
        )
        val s = SendTrackingObserver()
        // subscribeOn(Schedulers.io()) moves the backend call off the callback's thread. The ids
        // may still be empty if onStartCommand has not supplied them.
        sendPatientTrackingInfo.run(locDetails)
            .subscribeOn(Schedulers.io())
            .subscribe(s)
        // Propagate to any attached UI
        val locationIntent = Intent(broadcastAction)
        locationIntent.putExtra(locationExtraKey, location)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(locationIntent)
    }

    /**
     * If removeLocationUpdates throws a SecurityException, stopForeground and stopSelf are skipped
     * as well.
     */
    private fun removeLocationUpdates() {
        Timber.d("Removing location updates")
        try {
            fusedLocationClient!!.removeLocationUpdates(locationCallback!!)
            stopForeground(true)
            stopSelf()
        } catch (e: SecurityException) {
            Timber.e("Lost location permission. Could not remove updates. $e")
        }
    }

    private fun requestLocationUpdates() {
        Timber.d("Requesting location updates")
        try {
            // Looper.myLooper() is the looper of the thread calling onCreate, so every
            // onLocationResult is delivered there.
            fusedLocationClient!!.requestLocationUpdates(
                locationRequest!!, locationCallback!!, Looper.myLooper()
            )

        } catch (e: SecurityException) {
            Timber.e("Lost location permission. Could not request updates. $e")
        }
    }

    /**
     * The LocalBinder defines no members, so a bound client only gets a handle to the connection.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * The order matters. The request and callback must exist before requestLocationUpdates, and
     * the channel must exist before startForeground posts the notification.
     */
    override fun onCreate() {
        super.onCreate()

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // This throws if a result arrives without a last location.
                publishLocation(locationResult.lastLocation!!)
            }
        }

        createLocationRequest()
        fetchLastLocation()

        val handlerThread =
            HandlerThread("javaClass")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        notificationManager = this.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        notificationManager!!.createNotificationChannel(
            NotificationChannel(
                channelId,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        startForeground(
            notificationId,
            buildForegroundNotification()
        )
        requestLocationUpdates()
    }

    /**
     * The !! calls assume onCreate has already run and created the handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler!!.removeCallbacksAndMessages(null)
        handler!!.looper.quitSafely()
        removeLocationUpdates()
    }

    /**
     * Each start command overwrites both ids, and a missing extra resets the id to "".
     * START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        appointmentId = intent?.getStringExtra("appointmentId") ?: ""
        patientFhirId = intent?.getStringExtra("patientFHIRId") ?: ""
        return Service.START_NOT_STICKY
    }

    /**
     * Returning true asks the system to call onRebind when a client binds again after all clients
     * have unbound.
     */
    override fun onUnbind(intent: Intent): Boolean {
        Timber.d("Last client unbound from service")
        return true
    }

    inner class LocalBinder : Binder()
}
