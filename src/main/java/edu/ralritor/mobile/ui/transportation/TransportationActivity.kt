/*
 * Screen offering ways to reach a hospital location: a transit button and two ride-hail buttons
 * whose pickup comes from the device's last known location. onCreate reads a destination or a
 * position from the intent extras, shows a disclosure dialog when coarse location is not yet
 * granted, and builds a Google API client that connects in onStart and disconnects in onStop. Once
 * the client connects, onConnected binds both ride buttons with the last known coordinates, or
 * with nulls when permission or a fix is missing. A later grant repeats that binding. Each ride
 * button prefers destination over position for the dropoff and opens a store page when its app
 * cannot be launched.
 */
package edu.ralritor.mobile.ui.transportation

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.lyft.deeplink.RideTypeEnum
import com.lyft.lyftbutton.RideParams
import com.lyft.networking.ApiConfig
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityTransportationBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.directions.HospitalLocationsModel
import edu.ralritor.mobile.ui.waittimes.DirectionsERWaitTimesEntityPosition
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.setDebouncedClickListener

/**
 * Request code that ties the request made in showLocationDisclosure to its result in
 * onRequestPermissionsResult.
 */
private const val PERMISSIONS_REQUEST_LOCATION = 100

class TransportationActivity : BaseActivity(), GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private lateinit var binding: ActivityTransportationBinding

    /**
     * Built in onCreate; each connection calls onConnected, which is the only place the ride
     * buttons are bound.
     */
    private var apiClient: GoogleApiClient? = null
    /**
     * Dropoff read from the "destination" extra; when it is non-null it wins over position in
     * every dropoff choice below.
     */
    private var destination: HospitalLocationsModel.Location? = null
    /**
     * Fallback dropoff from the "position" extra, used only when destination is null.
     */
    private var position: DirectionsERWaitTimesEntityPosition? = null
    /**
     * Source of the last known location that onConnected uses as the pickup.
     */
    private var locationClient: FusedLocationProviderClient? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransportationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.transport_title), true)
        bindCtaButton()
        // The dialog only asks; the permission request fires from its click listener, and the
        // answer arrives later in onRequestPermissionsResult.
        showLocationDisclosure()

        // getParcelableExtra returns null for an absent key, so an intent from
        // createPositionIntent leaves destination null and position set.
        destination = intent.getParcelableExtra("destination")
        position =
                intent.getParcelableExtra("position")

        // The activity serves as both the connection callback and the failure callback.
        apiClient = GoogleApiClient
                .Builder(this, this, this)
                .addApi(LocationServices.API)
                .build()

        locationClient = LocationServices.getFusedLocationProviderClient(this)

        setupHandler()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home item is handled. Returning false leaves other items unconsumed.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults means the request was interrupted and is treated as a denial.
            // A grant rebinds the buttons, with the pickup, once the client is connected.
            PERMISSIONS_REQUEST_LOCATION -> if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this@TransportationActivity, "Need your location!", Toast.LENGTH_SHORT).show()
            } else if (apiClient?.isConnected == true) onConnected(null)
        }
    }

    public override fun onStart() {
        super.onStart()
        // Connecting is asynchronous and ends in onConnected, so each return to the screen binds
        // the ride buttons again.
        apiClient?.connect()
    }

    public override fun onStop() {
        apiClient?.disconnect()
        super.onStop()
    }

    /**
     * Coarse location is the only permission checked, matching the one requested in
     * showLocationDisclosure.
     */
    public override fun onConnected(bundle: Bundle?) {
        // Check for location permission
        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            // lastLocation can succeed with a null location when no fix is cached, which binds
            // both buttons without a pickup. The listener runs only on success.
            locationClient?.lastLocation?.addOnSuccessListener { location ->
                if (location != null) {
                    bindUberButton(location.latitude, location.longitude)
                    bindLyftButton(location.latitude, location.longitude)
                } else {
                    bindUberButton(null, null)
                    bindLyftButton(null, null)
                }
            }
        } else {
            // Denied
            bindUberButton(null, null)
            bindLyftButton(null, null)
        }
    }

    /**
     * Both handlers are empty, so a suspended or failed connection leaves the ride buttons as they
     * were, or unbound if onConnected never ran.
     */
    override fun onConnectionSuspended(i: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    /**
     * Runs on every onCreate while permission is missing, so the dialog reappears each time the
     * screen is recreated.
     */
    private fun showLocationDisclosure() {
        // Check for location permission
        val permissionCheck = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            val prominentDisclosureClickListener =
                    View.OnClickListener {
                        ActivityCompat.requestPermissions(
                                this@TransportationActivity,
                                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                                PERMISSIONS_REQUEST_LOCATION
                        )
                    }
            // Permission is requested only when the dialog invokes
            // prominentDisclosureClickListener. Otherwise it stays ungranted, and onConnected
            // binds both ride buttons without a pickup.
            DialogHelper.showCancelableDialog(
                    this,
                    getString(R.string.location_prominent_disclosure),
                    false,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    prominentDisclosureClickListener,
                    null,
                    false
            )
        }
    }

    private fun bindCtaButton() {
        // Needs no location, so it works before the API client connects.
        binding.ctaButton.setDebouncedClickListener {
            this@TransportationActivity.startActivity(this@TransportationActivity.createCtaIntent())
        }
    }

    /**
     * Configures the Lyft SDK button with credentials from string resources and ride parameters,
     * then loads it. Its touch listener also launches a deep link with the same pickup and
     * dropoff.
     */
    private fun bindLyftButton(pickupLatitude: Double?, pickupLongitude: Double?) {
        val config = ApiConfig.Builder()
                .setClientId(getString(R.string.lyft_client_id))
                .setClientToken(getString(R.string.lyft_client_token))
                .build()
        binding.lyftButton.setApiConfig(config)
        val paramsBuilder = RideParams.Builder()
        // Both coordinates are required. If either is null, the pickup is omitted entirely.
        if (pickupLatitude != null && pickupLongitude != null) {
            paramsBuilder.setPickupLocation(pickupLatitude, pickupLongitude)
        }
        // Dropoff precedence is destination.position first, then position, then none.
        // bindUberButton and launchLyft follow the same order.
        if (destination != null) {
            paramsBuilder.setDropoffLocation(
                    destination!!.position.latitude,
                    destination!!.position.longitude
            )
        } else if (position != null) {
            paramsBuilder.setDropoffLocation(
                    position!!.latitude,
                    position!!.longitude
            )
        }
        paramsBuilder.setRideTypeEnum(RideTypeEnum.STANDARD)
        val rideParams = paramsBuilder.build()
        binding.lyftButton.setRideParams(rideParams)
        binding.lyftButton.load()
        // Returning false leaves the touch event unconsumed, so the view's own touch handling
        // still runs after launchLyft.
        binding.lyftButton.setOnTouchListener { v, event ->
            try {
                launchLyft(pickupLatitude, pickupLongitude)
            } catch (anfe: ActivityNotFoundException) {
                // Reached when no installed app handles the lyft scheme. It opens the app's store
                // page over https instead.
                this@TransportationActivity
                        .startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=me.lyft.android&hl=en_US&gl=US")
                                )
                        )
            }
            false
        }
    }

    /**
     * Appends query parameters to a fixed base link. For example, pickup 41.8, -87.6 with no
     * destination and no position yields the base followed by
     * "&pickup[latitude]=41.8&pickup[longitude]=-87.6".
     */
    private fun launchLyft(pickupLatitude: Double?, pickupLongitude: Double?) {
        var lyftDeepLink = "lyft://?id=lyft"

        if (pickupLatitude != null && pickupLongitude != null) {
            lyftDeepLink += "&pickup[latitude]=$pickupLatitude&pickup[longitude]=$pickupLongitude"
        }

        if (destination != null) {
            lyftDeepLink += "&destination[latitude]=${destination!!.position.latitude}&" +
                    "destination[longitude]=${destination!!.position.longitude}"
        } else if (position != null) {
            lyftDeepLink += "&destination[latitude]=${position!!.latitude}&" +
                    "destination[longitude]=${position!!.longitude}"
        }

        // ActivityNotFoundException from here is not caught locally. It propagates to the catch in
        // bindLyftButton's touch listener.
        openDeepLink(lyftDeepLink)
    }

    /**
     * The query strings are built inside the click listener, so destination and position are read
     * when the button is clicked, not when it is bound.
     */
    private fun bindUberButton(pickupLatitude: Double?, pickupLongitude: Double?) {
        binding.uberButton.setOnClickListener {
            // Pickup parameters are added unconditionally, unlike launchLyft, which adds them only
            // when both coordinates are non-null.
            val pickupQuery =
                    "pickup[latitude]=$pickupLatitude&pickup[longitude]=$pickupLongitude"
            var dropoffQuery = ""
            if (destination != null) {
                dropoffQuery = "dropoff[latitude]=${destination!!.position.latitude}" +
                        "&dropoff[longitude]=${destination!!.position.longitude}"
            } else if (position != null) {
                dropoffQuery =
                        "dropoff[latitude]=${position!!.latitude}&dropoff[longitude]=${position!!.longitude}"
            }
            try { // Switch to uber app
                // The uber scheme opens the installed app with the setPickup action, the client id
                // from resources, and the pickup and dropoff queries.
                val uri: Uri = Uri.parse(
                        "uber://?client_id=" + getString(R.string.uber_client_id) +
                                "&action=setPickup&$pickupQuery&$dropoffQuery" +
                                "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d" +
                                "&link_text=View%20team%20roster&partner_deeplink=partner%3A%2F%2Fteam%2F9383"
                )
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                // Two-step fallback: the market scheme for an installed store app first, then the
                // https store page if no store app handles it.
                val packageName = "com.ubercab"
                try {
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$packageName")
                            )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                            )
                    )
                }
            }
        }
    }

    /**
     * Wraps the string in an ACTION_VIEW intent started in a new task. ActivityNotFoundException
     * is left to the caller when nothing handles the URI.
     */
    private fun openDeepLink(deepLink: String) {
        val gmmIntentUri = Uri.parse(deepLink)
        Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            startActivity(it)
        }
    }
}
