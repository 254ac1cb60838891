/*
 * Shows one position on a Google map, marks it, and offers buttons that pass the same position on
 * to a turn-by-turn navigation app or to a transport screen. onCreate reads the position from the
 * intent, asks the map fragment for its map and wires the buttons. When onMapReady fires, it
 * stores the map, centres and marks the position, and then either turns on my-location or starts a
 * disclosure and permission request. The answer to that request arrives in
 * onRequestPermissionsResult. The options menu changes the map type once the map exists, and
 * position and googleMap are the state these callbacks share.
 */
package edu.ralritor.mobile.ui.waittimes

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
import edu.ralritor.mobile.ui.transportation.createPositionIntent
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.hasPermission
import edu.ralritor.mobile.util.requestPermissions
import edu.ralritor.mobile.util.shouldShowRationale

class CommonMapActivity : BaseActivity(), OnMapReadyCallback {
    lateinit var binding: ActivityMapBinding
    /**
     * Set from the "POSITION" extra in onCreate and read later by the buttons and onMapReady; as a
     * lateinit property it throws if read before that assignment.
     */
    lateinit var position: DirectionsERWaitTimesEntityPosition

    /**
     * Stays null until onMapReady runs, so the menu and permission handlers use safe calls and do
     * nothing to the map before then.
     */
    private var googleMap: GoogleMap? = null

    companion object {
        /**
         * Both permissions are requested together under request code 1, the code that
         * onRequestPermissionsResult matches.
         */
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Shows a disclosure dialog first; the click listener handed to DialogHelper is the code that
     * actually asks for the permissions.
     */
    private fun showLocationDisclosure() {
        val onClickListener = View.OnClickListener {
            // When neither permission needs a rationale, the system prompt appears at once.
            // Otherwise an indefinite Snackbar explains why, and its OK action makes the same
            // request, so both paths end in a code-1 request.
            if (!shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !shouldShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(LOCATION_PERMISSIONS, 1)
            } else {
                Snackbar.make(
                        binding.contentLayout, getString(R.string.map_location_permission_rationale), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.map_ok_btn_label)) {
                            requestPermissions(LOCATION_PERMISSIONS, 1)
                        }
                        .show()
            }
        }
        DialogHelper.showCancelableDialog(this, getString(R.string.location_prominent_disclosure), false, getString(R.string.ok), getString(R.string.cancel), onClickListener, null, false)
    }

    private fun setupClickListeners() {
        binding.transportButton.setOnClickListener {
            val intent = createPositionIntent(position)
            startActivity(intent)
        }

        binding.directionButton.setOnClickListener {
            // With latitude 45.5 and longitude -73.6 this builds google.navigation:q=45.5,-73.6,
            // using Kotlin's default Double-to-text conversion.
            val gmmIntentUri = Uri.parse("google.navigation:q=" + position.latitude + "," + position.longitude)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Because the intent is limited to this one package, resolveActivity returns null when
            // no activity in that package handles it, and the toast is shown instead of calling
            // startActivity.
            mapIntent.setPackage("com.google.android.apps.maps")
            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
            } else {
                val toast = Toast.makeText(this, getString(R.string.google_app_not_install_error), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    private fun setupMapFragment() {
        // The cast throws if map_fragment_map is not a SupportMapFragment; getMapAsync later calls
        // back into onMapReady on this activity.
        val frag = supportFragmentManager.findFragmentById(R.id.map_fragment_map) as SupportMapFragment
        frag.getMapAsync(this)
    }

    private fun showPositionOnMap(map: GoogleMap?) {
        if (map != null) {
            val latLng = LatLng(position.latitude, position.longitude)
            // The camera jumps, without animation, to zoom 15 centred on the point, and a marker
            // with an empty title is then placed at that same point.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15F))
            map.addMarker(MarkerOptions().title("").position(latLng))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle("", true)
        // The extra must be present, because a null result makes !! throw NullPointerException.
        // This line must also run before setupMapFragment and setupClickListeners, since both lead
        // to code that reads position.
        position = intent?.getParcelableExtra("POSITION", DirectionsERWaitTimesEntityPosition::class.java)!!
        setupMapFragment()
        setupClickListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }

    override fun onMapReady(map: GoogleMap) {
        this@CommonMapActivity.googleMap = map
        // The position is drawn whatever the permission answer; my-location is enabled here only
        // when both permissions are already held, otherwise after a grant.
        showPositionOnMap(map)
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            this@CommonMapActivity.googleMap?.isMyLocationEnabled = true
        } else {
            showLocationDisclosure()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the map is not ready yet, or the item id is none of the four map types, control
        // falls through to the base handler.
        googleMap?.let {
            when (item.itemId) {
                R.id.normal -> {
                    it.mapType = GoogleMap.MAP_TYPE_NORMAL
                    return true
                }
                R.id.hybrid -> {
                    it.mapType = GoogleMap.MAP_TYPE_HYBRID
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
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // request code used for the location permission request
            1 -> {
                // Any single grant counts, so coarse-only access still enables my-location. The
                // position is already drawn in onMapReady.
                if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    Snackbar.make(binding.contentLayout, getString(R.string.map_location_permission_granted), Snackbar.LENGTH_SHORT).show()
                    googleMap?.isMyLocationEnabled = true
                } else {
                    Snackbar.make(binding.contentLayout, getString(R.string.map_location_permission_not_granted), Snackbar.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Any other request code is left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}
