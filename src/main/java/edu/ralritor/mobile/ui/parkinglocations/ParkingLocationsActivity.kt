/*
 * Shows the parking locations for one place. onCreate reads the list, the place name and an
 * optional map URL from the launching intent. setupIndicatorBounds then fills the views and, once
 * layout is done, places the expandable list's indicator. ParkingLocationsAdapter draws each entry
 * and calls openInMaps when its button is tapped. The campus map button opens mapUrl in whichever
 * app handles it.
 */
package edu.ralritor.mobile.ui.parkinglocations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityParkingLocationsBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

class ParkingLocationsActivity : BaseActivity(), ParkingLocationsAdapter.ParkingLocationsListener {


    lateinit var parkingLocations: ArrayList<LocationFromRushInfo.ParkingLocations>
    lateinit var name: String
    var mapUrl: String? = null

    lateinit var binding: ActivityParkingLocationsBinding
    lateinit var adapter: ParkingLocationsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityParkingLocationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.parking), true)
        setHomeVisible(false)

        teardownHandler()
        // The list and name extras must be present, or the !! throws; these keys must match the
        // ones written by createIntent.
        parkingLocations = intent.getParcelableArrayListExtra("ARG PARKING LOCATIONS LIST")!!
        name = intent.getStringExtra("ARG PARKING LOCATIONS NAME")!!
        mapUrl = intent.getStringExtra("ARG PARKING LOCATIONS MAP URL")
        setupIndicatorBounds()
    }

    fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        // Rounds to the nearest pixel: at density 2.0, 45dp gives 45*2+0.5 = 90.5, which truncates
        // to 90.
        return (dp * density + 0.5f).toInt()
    }

    private fun setupIndicatorBounds() {
        setupViews()
        binding.elvParkingLocation.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself straight away, so the bounds are set only once,
                    // after the first layout pass.
                    binding.elvParkingLocation.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val width = displayMetrics.widthPixels

                    // Puts the group indicator near the right edge: on a screen 1080 pixels wide
                    // at density 2.0 it spans pixels 990 to 1050.
                    binding.elvParkingLocation.setIndicatorBounds(
                        width - dpToPx(45f),
                        width - dpToPx(15f)
                    )
                }
            }
        )
    }

    private fun setupViews() {
        binding.tvName.text = "$name Parking"
        adapter = ParkingLocationsAdapter(this, parkingLocations, this)
        binding.elvParkingLocation.setAdapter(adapter)
        // The button is hidden when no URL was passed, so openMapUrl never runs with a null or
        // empty value.
        binding.btnOpenCampusMap.visibility = if (mapUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btnOpenCampusMap.setOnClickListener { openMapUrl() }
    }

    private fun openMapUrl() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)))
    }

    override fun openInMaps(latitude: Float, longitude: Float) {
        val gmmIntentUri = Uri.parse("google.navigation:q=$latitude,$longitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // Navigation starts only if the Google Maps app can take the intent; otherwise the tap
        // does nothing.
        if (mapIntent.resolveActivity(packageManager) != null)
            startActivity(mapIntent)
    }
}
