/*
 * Shows one hospital location on a Google map and offers directions and transport options for it.
 * onCreate reads the location from the "subLocation" extra before starting the asynchronous map
 * load, and onMapReady centers the camera on it, adds a marker, and either enables the my-location
 * layer or starts the permission flow. That flow goes from a disclosure dialog to an optional
 * rationale snackbar to the system request, whose answer arrives in onRequestPermissionsResult.
 * The options menu switches the map type once the map exists.
 */
package edu.ralritor.mobile.ui.directions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityMapBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.transportation.createDestinationIntent
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.hasPermission
import edu.ralritor.mobile.util.requestPermissions as requestAppPermissions
import edu.ralritor.mobile.util.shouldShowRationale

class MapActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Because these extensions are declared inside the class's companion, they can reach the
     * activity's private binding and location.
     */
    companion object {
        /**
         * Must match the code checked in onRequestPermissionsResult, which otherwise hands the
         * result to super.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        /**
         * Coarse and fine are always requested together in one system dialog.
         */
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        // region onClickMethods

        private fun MapActivity.onLocationPermissionClick(view: View) {
            with(this) {
                // When the system asks for a rationale for either permission, an indefinite
                // snackbar stays up until its OK action requests them; otherwise the request goes
                // out directly.
                if (shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) || shouldShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Snackbar.make(binding.contentLayout, getString(R.string.map_location_permission_rationale), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.map_ok_btn_label)) { requestLocationPermissions(it) }
                            .show()
                } else {
                    requestAppPermissions(LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE)
                }
            }
        }

        /**
         * Action of the rationale snackbar, issuing the same request as the direct path.
         */
        private fun MapActivity.requestLocationPermissions(view: View) {
            requestAppPermissions(LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE)
        }

        private fun MapActivity.onTransportClick(view: View) {
            // Hands the current location to the transportation screen.
            startActivity(createDestinationIntent(location))
        }

        private fun MapActivity.onDirectionsClick(view: View) {
            val locationLat = location.position.latitude
            val locationLong = location.position.longitude
            // Builds a navigation URI from the coordinates, e.g. latitude 10.5 and longitude
            // -20.25 give "google.navigation:q=10.5,-20.25".
            val gmmIntentUri = Uri.parse("google.navigation:q=$locationLat,$locationLong")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            // setPackage limits the intent to the Google Maps app; resolveActivity returns null
            // when no such app can handle it, and a short toast is shown instead.
            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
            } else {
                val text = getString(R.string.google_app_not_install_error)
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(this, text, duration)
                toast.show()
            }
        }

        // endregion
    }

    private lateinit var binding: ActivityMapBinding
    private lateinit var location: HospitalLocationsModel.Location
    /**
     * Null until onMapReady, so the menu handler and the permission result do nothing to the map
     * before then.
     */
    private var googleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle("", true)
        // The extra must be present, as createMapIntent supplies it; without it the !! throws
        // NullPointerException.
        location = intent.getParcelableExtra<HospitalLocationsModel.Location>("subLocation")!!
        // location is assigned first because onMapReady reads it, and a lateinit read before
        // assignment throws UninitializedPropertyAccessException.
        initMap()
        setupClickListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.map_menu, menu)
        // Returning true makes the map-type menu visible.
        return true
    }

    private fun showLocationDisclosure() {
        // Shown before any system prompt. OK leads to the rationale or the request. Cancel leaves
        // the map without the my-location layer.
        DialogHelper.showCancelableDialog(this, getString(R.string.location_prominent_disclosure), false, getString(R.string.ok), getString(R.string.cancel), { onLocationPermissionClick(it) }, null, false)
    }

    private fun setupClickListeners() {
        binding.transportButton.setOnClickListener { onTransportClick(it) }
        binding.directionButton.setOnClickListener { onDirectionsClick(it) }
    }

    private fun initMap() {
        // The map fragment comes from the inflated layout; getMapAsync calls onMapReady later,
        // once the map is ready.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment_map) as SupportMapFragment

        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        // The marker is placed whatever the permission answer. Both permissions must already be
        // held, because enabling my-location without them throws SecurityException.
        showLocationOnMap(map)
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            this.googleMap?.isMyLocationEnabled = true
        } else {
            showLocationDisclosure()
        }
    }

    private fun showLocationOnMap(googleMap: GoogleMap?) {
        googleMap?.let { map ->
            val rush = LatLng(location.position.latitude, location.position.longitude)
            // Centers the camera on the location at zoom level 15 without animating.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(rush, 15f))
            // The marker title joins the address lines with ", " and appends city, state and
            // postal code, e.g. lines ["A", "B"], city "C", state "D", postal code "E" give "A, B,
            // C, D, E".
            map.addMarker(MarkerOptions().title("${location.address.line.joinToString()}, ${location.address.city}, ${location.address.state}, ${location.address.postalCode}").position(rush))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An unknown item id, or a map that is not ready yet, falls through to super.
        googleMap?.let {
            when (item.itemId) {
                R.id.normal -> {
                    it.mapType = GoogleMap.MAP_TYPE_NORMAL
                    return true
                }
                R.id.satellite -> {
                    it.mapType = GoogleMap.MAP_TYPE_SATELLITE
                    return true
                }
                R.id.terrain -> {
                    it.mapType = GoogleMap.MAP_TYPE_TERRAIN
                    return true
                }
                R.id.hybrid -> {
                    it.mapType = GoogleMap.MAP_TYPE_HYBRID
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the location request code is handled here; other codes go to the base class.
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                when {
                    // Any single grant counts, so coarse alone enables the layer. If the map is
                    // not ready yet, nothing is enabled.
                    grantResults.contains(PackageManager.PERMISSION_GRANTED) -> {
                        // permission granted, enable the my-location layer.
                        Snackbar.make(binding.contentLayout, getString(R.string.map_location_permission_granted), Snackbar.LENGTH_SHORT).show()
                        googleMap?.isMyLocationEnabled = true
                    }
                    else -> {
                        // permission denied, show message.
                        Snackbar.make(binding.contentLayout, getString(R.string.map_location_permission_not_granted), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}
