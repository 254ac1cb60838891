package edu.ralritor.mobile.ui.directions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityDirectionBinding
import edu.ralritor.mobile.domain.model.MileageAttributesParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.waittimes.CommonMapIntents
import edu.ralritor.mobile.ui.waittimes.ERWaitTimesAttributesModel
import edu.ralritor.mobile.ui.waittimes.ERWaitTimesViewModel
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import timber.log.Timber
import javax.inject.Inject

class LocationsActivity : BaseInjectionActivity() {
    @Inject
    lateinit var mileageModelFactory: ViewModelProvider.Factory // The ViewModelProvider.Factory used to create the view models.

    private lateinit var hospitalLocationViewModel: HospitalLocationsViewModel
    private lateinit var mileageAttributesViewModel: MileageViewModel

    private lateinit var eRWaitTimesAttributesViewModel: ERWaitTimesViewModel

    private lateinit var rushHospitals: MutableList<HospitalLocationsModel.City>

    private lateinit var binding: ActivityDirectionBinding // The View Binding object used to access the views defined in the XML layout file.

    @Inject
    lateinit var hospitalListAdapter: DirectionsListAdapter // The custom adapter used to display the hospitals' information.

    private lateinit var fusedLocationClient: FusedLocationProviderClient // The FusedLocationProviderClient used to get the last known location of the device.

    private var navigating = false // A flag to prevent multiple navigations.

    /**
     * This function inflates the layout for the activity and sets up the necessary objects and listeners.
     * It retrieves the hospitals' information from the ViewModel and displays them using a custom adapter.
     *
     * @param savedInstanceState The saved instance state of the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected factory and adapter are set before
        // any base-class setup uses them.
        AndroidInjection.inject(this) // To inject the dependencies into the activity.
        super.onCreate(savedInstanceState)
        // Inflate the layout and bind the views.
        binding = ActivityDirectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.direction_activity_title),true)

        // Initialize the ViewModel and other objects.
        setupHospitalLocationViewModel()
        // This runs before the fusedLocationClient and mileage view model are set. That is fine
        // because LiveData only delivers to this observer once the activity is started, after
        // onCreate has finished.
        showLocationDisclosureIfNeeded()

        // Initialize the FusedLocationProviderClient.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Initialize the MileageViewModel.
        mileageAttributesViewModel = ViewModelProvider(this,mileageModelFactory)[MileageViewModel::class.java]

        // Initialize the ERWaitTimesViewModel.
        eRWaitTimesAttributesViewModel = ViewModelProvider(this,mileageModelFactory)[ERWaitTimesViewModel::class.java]
        setupWaitTimesViewModel()
        eRWaitTimesAttributesViewModel.loadAttributes()

        setupHandler()
    }

    /**
     * Sets up the HospitalLocationViewModel by initializing it and observing its LiveData
     */
    private fun setupHospitalLocationViewModel(){
        hospitalLocationViewModel = ViewModelProvider(this, mileageModelFactory)[HospitalLocationsViewModel::class.java]

        hospitalLocationViewModel.loadLocations()

        hospitalLocationViewModel.getLiveData().observe(this) {
            run {
                handleHospitalsResource(it)
            }
        }
    }
    private fun setupWaitTimesViewModel(){
        eRWaitTimesAttributesViewModel.getAttributesLiveData().observe(this) {
            run {
                handleWaitTimesResource(it)
            }
        }
    }
    private fun setupMileageViewModel(){
        mileageAttributesViewModel.mileageLiveData.observe(this) {
            run {
                handleDirectionsResource(it)
            }
        }
    }
    private fun handleHospitalsResource(it: Resource<Any>){

        when (it.status) {
            ResourceState.SUCCESS -> {
                bindHospitals(it.data as HospitalLocationsModel?)
                binding.progressBarFetchLocation.hideProgress(this)
            }
            ResourceState.ERROR -> {
                // The message is passed through toString, so a null message shows up as the text
                // "null".
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT)
                    .show()
                binding.progressBarFetchLocation.hideProgress(this)
            }
            ResourceState.LOADING -> {
                binding.progressBarFetchLocation.showProgress(this)
            }
            ResourceState.NONE -> {
                binding.progressBarFetchLocation.hideProgress(this)
            }
            ResourceState.LOADING_FAILED -> {}
        }
    }
    private fun handleWaitTimesResource(it: Resource<Any>){

        when (it.status) {
            ResourceState.SUCCESS -> {
                val response = it.data as ERWaitTimesAttributesModel
                // A non-empty list makes the adapter show the ER group first, which changes how
                // group positions map to cities in the click listener.
                hospitalListAdapter.erWaitTimes = arrayListOf(response)
                hospitalListAdapter.notifyDataSetChanged()
            }
            ResourceState.ERROR -> {}
            ResourceState.LOADING -> {}
            ResourceState.NONE -> {}
            ResourceState.LOADING_FAILED -> {}
        }
    }
    private fun handleDirectionsResource(it: Resource<Any>) {

        when (it.status) {
            ResourceState.SUCCESS -> {

                val travelDurationValues = mutableListOf<String>()
                val distanceValues = mutableListOf<String>()
                val trafficDurationInTrafficValues = mutableListOf<String>()
                val response = it.data as MileageAttributesModel?

                if (response != null && response.status == "OK" && !response.rows.isNullOrEmpty()) {
                    // With one origin the response has one row, and its elements follow the
                    // destination order built in fetchLastLocation: cities in order, then each
                    // city's locations. A failed element still adds "NA" so every list keeps one
                    // entry per destination.
                    for (element in response.rows[0].elements) {
                        if (element.status == "OK") {
                            travelDurationValues.add(element.duration.text)
                            distanceValues.add(element.distance.text)
                            trafficDurationInTrafficValues.add(element.duration_in_traffic.text)
                        } else {
                            travelDurationValues.add(("NA"))
                            distanceValues.add(("NA"))
                            trafficDurationInTrafficValues.add(("NA"))
                        }
                    }
                    // For Loop to update Hospitals List
                    var durationIndex = 0
                    // This walk must visit cities and locations in the same order used to build
                    // the destinations, so that element i lands on the i-th location.
                    for (city in rushHospitals) {
                        for (location in city.locations) {
                            location.duration = travelDurationValues[durationIndex]
                            location.distance = distanceValues[durationIndex]
                            location.durationInTraffic = trafficDurationInTrafficValues[durationIndex]
                            durationIndex++
                        }
                    }
                    hospitalListAdapter.notifyDataSetChanged()
                }
            }

            ResourceState.ERROR -> {}

            ResourceState.LOADING -> {}

            ResourceState.NONE -> {}
            ResourceState.LOADING_FAILED -> {}
        }
    }
    /**
     * Displays a dialog requesting the user's permission to access their location.
     */
    private fun showLocationDisclosureIfNeeded() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            DialogHelper.showCancelableDialog(this,
                getString(R.string.location_prominent_disclosure),
                false,
                getString(R.string.ok),
                getString(R.string.cancel),
                {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                        100
                    )
                },
                null,
                false)
        }
    }

    // Handles permission result
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 34, sent by requestLocationPermission, leads to a location fetch. Results for
        // code 100 from showLocationDisclosureIfNeeded are passed to super and nothing else.
        if (requestCode == 34) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, fetch user's last known location
                fetchLastLocation()
            }
        }
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
    private fun fetchLastLocation() {
        // Get user's last known location
        fusedLocationClient.lastLocation.addOnCompleteListener(this) { task ->
            if (task.isSuccessful && task.result != null) {
                val latitude = task.result!!.latitude.toString()
                val longitude = task.result!!.longitude.toString()
                val origins: MutableList<String> = ArrayList()
                origins.add("$latitude,$longitude")

                val destinations: MutableList<String> = ArrayList()

                // rushHospitals is assigned in bindHospitals, which is the only path that reaches
                // this fetch before a permission result can.
                for (city in rushHospitals) {
                    for (location in city.locations) {
                        destinations.add("${location.position.latitude},${location.position.longitude}")
                    }
                }

                // Create a MileageAttributesParam object from the destinations and fetch the mileage for it.
                val attributesParam =
                    MileageAttributesParam(
                        origins,
                        destinations,
                        "imperial",
                        "driving",
                        "pessimistic",
                        "now"
                    )
                // The result comes back through handleDirectionsResource, which writes duration,
                // distance and traffic duration onto each location.
                mileageAttributesViewModel.fetchMileage(attributesParam)
            }
        }
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            34
        )
    }

    private fun showLocationDisclosure() {
        DialogHelper.showCancelableDialog(this,
            getString(R.string.location_prominent_disclosure),
            false,
            getString(R.string.ok),
            getString(R.string.cancel),
            { requestLocationPermission() },
            null,
            false)
    }
    private fun bindHospitals(hospitalLocationsModel: HospitalLocationsModel?) {
        if (hospitalLocationsModel != null) {
            // This list is shared with the adapter, so the mileage handler later updates the
            // locations in place and only needs notifyDataSetChanged. Cities with an empty name
            // are left out, as the adapter counts only named cities.
            rushHospitals = hospitalLocationsModel.cities.filter { it.name != "" }.toMutableList()
            hospitalListAdapter.cities = rushHospitals
            binding.expandableListView.setAdapter(hospitalListAdapter)

            binding.expandableListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                Timber.d("child clicked :$childPosition" + "group :$groupPosition")

                if (!navigating) {
                    // When wait times are loaded, group 0 is the ER group and the hospital cities
                    // shift down by one, hence groupPosition - 1 below. The adapter holds a single
                    // wait-times model, so index 0 is the only valid one.
                    if (groupPosition == 0 && hospitalListAdapter.erWaitTimes.isNotEmpty()) {
                        val department = hospitalListAdapter.erWaitTimes[groupPosition].eRWaitTimesDepartments[childPosition]
                        navigating = true
                        startActivity(CommonMapIntents.createIntent(this@LocationsActivity, department.position))

                    } else {
                        val hospital = if (hospitalListAdapter.erWaitTimes.isNotEmpty()) {
                            rushHospitals[groupPosition -1].locations[childPosition]
                        }else{
                            rushHospitals[groupPosition].locations[childPosition]
                        }
                        // Both branches set the flag, so repeated taps start only one
                        // activity. The flag is cleared again in onResume.
                        navigating = true
                        startActivity(createMapIntent(hospital))
                    }
                }
                // Returning true marks the child click as handled.
                true
            }

            //Checking if location permission is allowed, if so fetching location , if not asking for permission
            if (!hasLocationPermission()) {
                // When the permission is missing, choosing OK here sends the request with
                // code 34.
                DialogHelper.showCancelableDialog(this,
                    getString(R.string.location_prominent_disclosure),
                    false,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    {requestLocationPermission()},
                    null,
                    false
                )

            } else {
                fetchLastLocation()
            }
            // This runs on every successful hospitals result, so each success adds another
            // observer to the mileage LiveData.
            setupMileageViewModel()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared on return from the map screen so the list accepts taps again.
        navigating = false
    }



}
