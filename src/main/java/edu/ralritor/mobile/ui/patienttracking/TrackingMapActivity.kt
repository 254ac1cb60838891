/*
 * Shows a map that follows LocationService's broadcast fixes and starts that service when the
 * screen was opened from a notification. onCreate reads the notification id and the two ids from
 * the launch intent and then requests the map asynchronously. When the map is ready, the activity
 * either starts tracking, if both location permissions are held, or shows a disclosure dialog.
 * Accepting the dialog leads to the permission request, either directly or through a rationale
 * Snackbar. Tracking starts only when notificationId is not -1, and then only from onMapReady or
 * after a grant. Location broadcasts are received only between onResume and onPause.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.TrackingMapBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.hasPermission
import edu.ralritor.mobile.util.requestPermissions as requestPermissionsCompat
import edu.ralritor.mobile.util.shouldShowRationale

class TrackingMapActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var binding: TrackingMapBinding
    private var googleMap: GoogleMap? = null

    /**
     * -1 means the launch intent had no notification id. In that case, no code path here starts
     * the tracking service.
     */
    private var notificationId = -1
    private var appointmentId = ""
    private var patientFhirId = ""


    companion object {
        /**
         * Both permissions are always requested together with request code 1, which
         * onRequestPermissionsResult checks for.
         */
        private val LOCATION_PERMISSIONS = arrayOf(
            ACCESS_COARSE_LOCATION,
            ACCESS_FINE_LOCATION
        )
    }

    // listener for the prominent disclosure dialog
    private fun onDisclosureAccepted(view: View?) {
        // If neither permission needs a rationale, the permissions are requested straight away.
        // Otherwise, the request waits for the Snackbar action.
        if (!shouldShowRationale(
                ACCESS_FINE_LOCATION
            )
            && !shouldShowRationale(
                ACCESS_COARSE_LOCATION
            )
        ) // don't need to show rationale so requesting permissions right away
        {
            requestPermissionsCompat(
                LOCATION_PERMISSIONS,
                1
            )
        } else // shows the rationale; its action requests the permissions
        {
            // LENGTH_INDEFINITE keeps the rationale on screen until its action is tapped.
            Snackbar.make(
                binding.contentLayout, getString(R.string.map_location_permission_rationale),
                Snackbar.LENGTH_INDEFINITE
            )
                .setAction(
                    getString(R.string.map_ok_btn_label)
                ) { requestLocationPermission(it) }.show()
        }
    }

    // listener to request location permissions
    private fun requestLocationPermission(view: View?) {
        requestPermissionsCompat(
            LOCATION_PERMISSIONS,
            1
        )
    }

    // shows prominent disclosure dialog for location data access
    private fun showLocationDisclosure() {
        // Only the accept callback is wired here, and it leads to onDisclosureAccepted.
        DialogHelper.showCancelableDialog(
            this,
            getString(R.string.location_prominent_disclosure),
            false,
            getString(R.string.ok),
            getString(R.string.cancel),
            { v: View? -> this.onDisclosureAccepted(v) },
            null,
            false
        )
    }

    // requests the google map from the map fragment
    private fun loadMapFragment() {
        // The cast fails if the layout's map fragment is not a SupportMapFragment. getMapAsync
        // later calls onMapReady on this activity.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map_fragment_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private val locationUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // The !! throws if a broadcast lacks the extra. LocationService's broadcasts always
            // set it.
            val location = intent.getParcelableExtra<Location>(
                LocationService.locationExtraKey
            )!!
            // googleMap is still null if a fix arrives before onMapReady. updateMapLocation then
            // does nothing.
            updateMapLocation(
                googleMap, LatLng(location.latitude, location.longitude)
            )
        }
    }

    private fun updateMapLocation(
        map: GoogleMap?,
        currentLocation: LatLng
    ) {
        if (map != null) {
            // move the camera
            val cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(currentLocation, 15f)
            // Zoom level 15 is applied on every fix, so any zoom the user has chosen is reset each
            // time.
            map.moveCamera(cameraUpdate)

            // add a marker to the location on the map
            val locationMarker = MarkerOptions().position(currentLocation)
            // Each fix adds a new marker without removing earlier ones, so the markers build up
            // into a trail.
            map.addMarker(locationMarker)
        }
    }

    /**
     * Cancels the notification that launched this screen, then starts LocationService with the ids
     * from the launch intent.
     */
    private fun startTrackingService() {
        if (notificationId != -1)
        {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }
        startService(locationServiceIntent(appointmentId, patientFhirId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys match those written by trackingMapIntent. Absent values fall back to -1 and
        // "".
        notificationId = intent.getIntExtra("notification_id", -1)
        appointmentId = intent?.getStringExtra("appointmentId") ?: ""
        patientFhirId = intent?.getStringExtra("patientFHIRId") ?: ""

        binding = TrackingMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle("Appointment Tracking",true)

        loadMapFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }

    // called when the google map is ready
    // this is a callback from the OnMapReadyCallback interface
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map

        // check if we have permission to access the user's location
        val locationEnabled =
            hasPermission(
                ACCESS_COARSE_LOCATION
            ) && hasPermission(
                ACCESS_FINE_LOCATION
            )

        // Both permissions must be granted here. If they are, but notificationId is -1, nothing is
        // started.
        if (locationEnabled) {
            if (notificationId != -1) {
                startTrackingService()
            }
        } else {
            showLocationDisclosure()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Until the map is ready, every item falls through to the superclass.
        return if (googleMap != null) {
            when (item.itemId) {
                R.id.hybrid -> googleMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
                R.id.satellite -> googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                R.id.normal -> googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                R.id.terrain -> googleMap?.mapType = GoogleMap.MAP_TYPE_TERRAIN
                else -> return super.onOptionsItemSelected(item)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Paired with onResume, so fixes are not delivered while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            locationUpdateReceiver
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            // A grant of either permission is enough here, while onMapReady requires both.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                Snackbar.make(
                    binding.contentLayout,
                    getString(R.string.map_location_permission_granted),
                    Snackbar.LENGTH_SHORT
                ).show()
                // The my-location layer is turned on only on this grant path.
                googleMap?.isMyLocationEnabled = true
                if (notificationId != -1) {
                    startTrackingService()
                }
            } else {
                Snackbar.make(
                    binding.contentLayout,
                    getString(R.string.map_location_permission_not_granted),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Registered on every resume and removed again in onPause.
     */
    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(this).registerReceiver(
            locationUpdateReceiver,
            IntentFilter(LocationService.broadcastAction)
        )
    }
}
