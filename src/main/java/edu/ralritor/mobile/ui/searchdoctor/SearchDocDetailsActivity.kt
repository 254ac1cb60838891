/*
 * Shows a selected doctor's details, tabbed pages and favorite state, while a progress bar hides
 * the tabs and appointment button until a location-based mileage lookup finishes or is skipped.
 * onCreate reads the doctor, schedule and flags from the launching Intent, binds the header, wires
 * favorites and starts observing mileage. onStart then either asks for coarse location permission
 * or reads the last known location. Each way out of that flow ends by hiding the progress bar and
 * calling setupViewPager, which reveals the content and may launch the first-use help overlay.
 * Favorite toggles only change the in-memory doctor and icon; onPause merges that state into the
 * fetched list of NPIs and saves it.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.SearchDocDetailsBinding
import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.domain.model.MileageAttributesParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.base.HelpOverlayActivity
import edu.ralritor.mobile.ui.directions.MileageAttributesModel
import edu.ralritor.mobile.ui.directions.MileageAttributesModel.Row
import edu.ralritor.mobile.ui.directions.MileageViewModel
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import edu.ralritor.mobile.util.styleTabs
import javax.inject.Inject

class SearchDocDetailsActivity : BaseInjectionActivity(){
	private lateinit var binding: SearchDocDetailsBinding
	/**
	 * Required: onCreate force-casts the "selected_doctor" extra, so starting this screen without
	 * a DoctorModel under that key throws. Its isFavorite and mileageList are changed here before
	 * it is handed to the pager adapter.
	 */
	lateinit var doctor: DoctorModel
	/**
	 * Optional; when it is null, the appointment button does nothing unless an error message is
	 * set.
	 */
	private var schedule: ScheduleModel? = null
	/**
	 * When non-null, the appointment button shows this text as HTML in a dialog instead of opening
	 * the appointment flow.
	 */
	private var appointmentErrorMsg: String? = null
	private var selectDifferentDoctorClicked = false

	@Inject
	lateinit var preference: SharedPreferences

	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	private lateinit var favoriteViewModel: FavoriteDoctorViewModel

	/**
	 * Set from the launching Intent; when true, setupViewPager opens the page at index 1 instead
	 * of the first.
	 */
	private var fromDocSearchCallClick: Boolean = false

	/**
	 * Guards onStart so that the permission request or location fetch runs once per activity
	 * instance, not each time the activity comes back to the foreground.
	 */
	private var locationFlowStarted = false

	override fun onBackPressed() {
		super.onBackPressed()
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)
		binding = SearchDocDetailsBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setToolbarTitle(getString(R.string.doctor_details), true)
		setHomeVisible(true)
		doctor = intent.getParcelableExtra<Parcelable>("selected_doctor")!! as DoctorModel
		schedule = intent.getParcelableExtra("selected_doctor_schedule")
		appointmentErrorMsg = intent.getStringExtra("appointment_error_msg")
		fromDocSearchCallClick = intent.getBooleanExtra("is_from_doc_search_call_click", false)
		selectDifferentDoctorClicked = intent.getBooleanExtra("IS_SELECT_DIFFERENT_DOCTOR_BTN_CLICKED", false)
		fromCareTeam = intent.getBooleanExtra("IS_FROM_CARE_TEAM", false)

		// Do View Related Init Work
		bindDoctorDetails()
		setupAppointmentButton()

		// Initialize ViewModel
		initViewModels()

		// Content stays hidden and the progress bar stays up until one of the location or mileage
		// outcomes calls setupViewPager.
		hideContent()
		showProgress(binding.progressBarDocDetails, this)
		// Both the location client and the mileage view model must be assigned here, because
		// onStart runs after onCreate and may call fetchLastLocation straight away.
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
		mileageAttributesViewModel = ViewModelProvider(this, viewModelFactory)[MileageViewModel::class.java]
		observeDirections()
	}

	override fun onStart() {
		super.onStart()
		if (locationFlowStarted) return
		locationFlowStarted = true
		// If permission is already granted, the location is read directly; otherwise the
		// disclosure and permission path decides whether location is used at all.
		val isPermissionGranted = hasLocationPermission()
		if (!isPermissionGranted) {
			requestLocationPermission()
		} else {
			fetchLastLocation()
		}
	}

	private fun setupAppointmentButton() {
		binding.buttonDocDetailsCheckSlots.setOnClickListener { v ->
			if (appointmentErrorMsg != null) {
				// The message is turned into HTML with clickable links by replacing the text of
				// the dialog's text view after the dialog is created; the null-safe lookups mean
				// nothing happens if the dialog or that view is absent.
				val dialog = DialogHelper.showSimpleDialog(
					this,
					appointmentErrorMsg!!,
					getString(R.string.ok),
					null
				)
				dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text =
					HtmlCompat.fromHtml(appointmentErrorMsg!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
				dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod =
					LinkMovementMethod.getInstance()
			} else {
				// With no schedule, the click has no effect.
				schedule?.let {
					DoctorScheduleManager.openAppointmentFlow(
						this, it, selectDifferentDoctorClicked,fromCareTeam)
				}
			}
		}
	}

	/**
	 * NPIs of the favorite doctors; replaced by the fetched list, then edited in saveFavorites.
	 */
	private var favoriteList: MutableList<String> = mutableListOf()
	/**
	 * Stays false until a fetch succeeds, which keeps saveFavorites from saving the empty initial
	 * list over the stored favorites.
	 */
	private var favoritesLoaded = false

	fun initViewModels() {
		// The fetch runs only when a userId is configured; without one, favoritesLoaded stays
		// false and no save ever happens.
		favoriteViewModel = ViewModelProvider(this, viewModelFactory)[FavoriteDoctorViewModel::class.java]
		observeFavoriteState()
		observeFavorites()
		// Fetch only if employeeId exists
		RushApplication.defaultConfig.userId?.let {
			val employeeId = RushApplication.defaultConfig.userId!!
			favoriteViewModel.fetchFavorite(employeeId)
		}
		// The icon switches to the favorite glyph only when the doctor arrives already marked
		// favorite; otherwise the layout's own glyph stays.
		if (doctor.isFavorite) {
			binding.textViewDocDetailsFavoriteIcon.text = "\ue94d"
		}
		binding.textViewDocDetailsFavoriteIcon.setOnClickListener { toggleFavorite() }
		// Favorite toggle
		binding.textViewDocDetailsFavoriteIcon.setOnClickListener {
			toggleFavorite()
		}
	}

	/**
	 * Changes only the in-memory doctor flag and the icon; nothing is stored until onPause calls
	 * saveFavorites. Logged-out users get no response. Removing a favorite asks for confirmation,
	 * adding one does not.
	 */
	fun toggleFavorite() {
		if (RushApplication.defaultConfig.isLoggedIn) {
			if (doctor.isFavorite) {
				DialogHelper.showCancelableDialog(
					this,
					getString(R.string.remove_favorite_list_dialog),
					false,
					getString(R.string.yes),
					getString(R.string.no),
					View.OnClickListener {
						// User confirmed removal
						doctor.isFavorite = false
						binding.textViewDocDetailsFavoriteIcon.text = "\ue94c"
					},
					null
				)
			} else {
				doctor.isFavorite = true
				binding.textViewDocDetailsFavoriteIcon.text = "\ue94d"
			}
		}
	}

	fun observeFavorites() {
		favoriteViewModel.fetchFavoriteLiveData.observe(this) { response ->
			when (response.status) {
				ResourceState.SUCCESS -> {
					// Success marks favorites as loaded even when the data or its NPI list is
					// null, and in that case favoriteList keeps its current contents.
					favoritesLoaded = true
					val data = response.data as FavoriteModel?
					data?.doctorNPIs?.let {
						// Make mutable copy for add/remove
						favoriteList = it.toMutableList()
					}
				}
				else -> {}
			}
		}
	}

	/**
	 * Example: the fetched list is [A, B] and doctor C is now a favorite, so [A, B, C] is saved.
	 * If C is unfavorited and absent, [A, B] is saved unchanged. The contains checks stop an NPI
	 * from being added twice. This runs on every pause, so a save is sent even when nothing
	 * changed.
	 */
	fun saveFavorites() {
		//  Ensure user is logged in and the stored favorites were fetched
		if (RushApplication.defaultConfig.isLoggedIn && favoritesLoaded) {
			// If current doctor is marked favorite, ensure NPI is added to favoriteList
			if (doctor.isFavorite) {
				if (!favoriteList.contains(doctor.npi)) {
					favoriteList.add(doctor.npi)
				}
			} else {
				// If current doctor is unfavorited, remove NPI from favoriteList
				if (favoriteList.contains(doctor.npi)) {
					favoriteList.remove(doctor.npi)
				}
			}
			// Save updated favoriteList to ViewModel
			val favoriteInfo = FavoriteInfo(favoriteList)
			favoriteViewModel.saveFavorite(favoriteInfo)
		}
	}

	fun observeFavoriteState() {
		favoriteViewModel.saveFavoriteLiveData.observe(this) { resource ->
			when (resource.status) {
				ResourceState.LOADING -> {}
				ResourceState.SUCCESS -> {}
				ResourceState.ERROR -> {}
			    else -> {}
			}
		}
	}

	/**
	 * Override onPause life cycle to save the favorites information
	 */
	override fun onPause() {
		super.onPause()
		// Every pause triggers a save, including leaving for the appointment flow or the help
		// overlay.
		saveFavorites()
	}

	/**
	 * Initialize ViewPager and tabs
	 */
	fun setupViewPager() {
		// Content is revealed first, so showContent's help-overlay check runs before the pager is
		// attached; the overlay measures the tabs later, in a posted block.
		showContent()
		val pagerAdapter = DoctorPagerAdapter(applicationContext, doctor, schedule, supportFragmentManager)
		binding.viewPagerDocDetails.adapter = pagerAdapter
		binding.tabLayoutDocDetails.setupWithViewPager(binding.viewPagerDocDetails)
		binding.tabLayoutDocDetails.addOnTabSelectedListener(TabListener())
		binding.tabLayoutDocDetails.styleTabs(applicationContext)
		if(fromDocSearchCallClick) {
			binding.viewPagerDocDetails.currentItem = 1
		}
	}

	/**
	 * Grabs the doctor information and updates the information at the top of the View
	 */
	fun bindDoctorDetails() {
		binding.textViewSearchDocDetailsDocName.text = doctor.displayName
		// Null specialty names are dropped. For example, [Cardiology, null, Surgery] shows
		// "Cardiology, Surgery" through joinToString's default ", " separator. An empty list
		// clears the text.
		if (doctor.specialities.isNotEmpty()) {
			val specTxt = ArrayList<String>()
			for (item in doctor.specialities) {
				item.specialtyName?.let {
					specTxt.add(it)
				}
			}
			binding.textViewSearchDocDetailsSpeciality.text = specTxt.joinToString()
		} else {
			binding.textViewSearchDocDetailsSpeciality.text = ""
		}

		// The image is cropped to a circle and loaded with the application context, so the request
		// follows the application's lifecycle rather than this activity's.
		Glide.with(applicationContext).load(doctor.imageUrl).apply(RequestOptions.circleCropTransform()).into((binding.imageviewDocSearchDocDetailsInnerImage))
	}

	fun hideContent() {
		binding.buttonDocDetailsCheckSlots.visibility = View.GONE
		binding.tabLayoutDocDetails.visibility = View.GONE
		binding.viewPagerDocDetails.visibility = View.GONE
	}

	fun showContent() {
		binding.buttonDocDetailsCheckSlots.visibility = View.VISIBLE
		binding.tabLayoutDocDetails.visibility = View.VISIBLE
		binding.viewPagerDocDetails.visibility = View.VISIBLE
		// This is the only place that triggers the help overlay, so the overlay can appear only
		// after the content is shown.
		showHelpOverlayIfNeeded()
	}

	private var fromCareTeam: Boolean = false

	class TabListener: TabLayout.OnTabSelectedListener {
		override fun onTabReselected(tab: TabLayout.Tab) {}

		override fun onTabUnselected(tab: TabLayout.Tab) {}

		override fun onTabSelected(tab: TabLayout.Tab) {}
	}

	private lateinit var mileageAttributesViewModel: MileageViewModel
	private lateinit var fusedLocationClient: FusedLocationProviderClient

	private fun observeDirections() {
		// Only SUCCESS and ERROR end loading; any other status leaves the progress bar up.
		mileageAttributesViewModel.mileageLiveData.observe(this) { response ->
			when(response.status) {
				ResourceState.SUCCESS -> {
					val data: MutableList<String> = mutableListOf()

					val directions = response.data as MileageAttributesModel?
					if(directions != null) {
						// Only the first row is read; fetchLastLocation sends a single origin.
						if(directions.status == "OK" && directions.rows != null && directions.rows.isNotEmpty()) {
							val row: Row = directions.rows[0]
							for(element in row.elements) {
								// Elements without status OK become an empty string instead of
								// being skipped, which keeps one entry per element. An OK element
								// reads, for example, "5.2 mi - 14 mins ( 12 mins - without
								// traffic)".
								data.add(if(element.status == "OK") "${element.distance.text} - ${element.duration_in_traffic.text} ( ${element.duration.text} - without traffic)" else "")
							}
						}
					}
					// This is also assigned when the response was not OK, so the pager then
					// receives an empty list.
					doctor.mileageList = data
					hideProgress(binding.progressBarDocDetails, this)
					setupViewPager()
				}
				ResourceState.ERROR -> {
					// On error, mileageList is left as it was and the content is shown anyway.
					hideProgress(binding.progressBarDocDetails, this)
					setupViewPager()
				}
				else -> {}
			}
		}
	}

	private fun hasLocationPermission(): Boolean {
		// Only coarse location is checked and requested anywhere in this screen.
		return ContextCompat.checkSelfPermission(this,
			Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
	}

	private fun requestLocationPermission()
	{
		// When the user has already declined once, continue without location
		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			hideProgress(binding.progressBarDocDetails, this)
			setupViewPager()
		} else {
			// Otherwise a disclosure dialog comes first: OK starts the system request, and Cancel
			// shows the content without location.
			DialogHelper.showCancelableDialog(
				this,
				getString(R.string.location_prominent_disclosure),
				false,
				getString(R.string.ok),
				getString(R.string.cancel),
				View.OnClickListener { requestCoarsePermission() },
				View.OnClickListener {
					hideProgress(binding.progressBarDocDetails, this)
					setupViewPager()
				},
				false
			)
		}
	}

	private fun requestCoarsePermission(){
		// Request code 34 must match the check in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 34)
	}

	private fun fetchLastLocation() {
		fusedLocationClient.lastLocation.addOnCompleteListener(this) { task ->
			if (task.isSuccessful && task.result != null) {
				val latitude = task.result.latitude
				val longitude = task.result.longitude
				val originList = mutableListOf<String>()
				originList.add("$latitude,$longitude")
				val destinationList = mutableListOf<String>()
				for (address in doctor.addresses) {
					// Each address becomes one destination string, for example "12 Main St, Suite
					// 4 Springfield, IL 62701".
					destinationList.add("${address.address1}, ${address.address2} ${address.city}, ${address.state} ${address.zipCode}")
				}
				val mileageAttributesParam = MileageAttributesParam(originList, destinationList,"imperial",
					"driving","pessimistic","now")
				// One origin and all destinations go out in a single call; the result comes back
				// through observeDirections.
				mileageAttributesViewModel.fetchMileage(mileageAttributesParam)
			}else{
				hideProgress(binding.progressBarDocDetails, this)
				setupViewPager()
			}
		}
	}

	private fun showHelpOverlayIfNeeded() {
		// CHECK: preference for first time use, show tutorial
		if (PreferencesHelper.get<Boolean>(preference, "DoctorDetailsScreen", true)!!) {
			PreferencesHelper.putPreference(
				preference,
				"DoctorDetailsScreen",
				false
			)

			// Posted so the tab views are laid out and have real positions and sizes before they
			// are measured.
			binding.tabLayoutDocDetails.post {
				var helpOverlayActivity = Intent(this, HelpOverlayActivity::class.java)
				val rect = Rect()
				this.window.decorView.getWindowVisibleDisplayFrame(rect)
				// The top of the visible frame is used as the status bar height to shift
				// view-relative positions down to window positions.
				val statusBarHeight = rect.top
				// The TabLayout's first child holds the tab views; this takes the view of the
				// first tab.
				val view: View = (binding.tabLayoutDocDetails.getChildAt(0) as ViewGroup).getChildAt(
					binding.tabLayoutDocDetails.getTabAt(0)?.position!!
				) as ViewGroup

				// width / 10 is integer division before the result is widened to Float; for
				// example, x 0 and width 205 give 20.0.
				var addHelpOverlayx: Float = view.x + (view.width / 10)
				// Adds the status bar, the profile layout offset, the bottom of the image and the
				// bottom of the tab to place the first hint below the tab.
				var addHelpOverlayy: Float =
					statusBarHeight + binding.constraintLayoutSearchDocDetailsProfile.y + binding.imageviewSearchDocDetailsImage.y + binding.imageviewSearchDocDetailsImage.height + view.y + view.height
				var addHelpOverlay1Direction = "Down"
				helpOverlayActivity.putExtra(
					"AddHelpOverlay1Direction",
					addHelpOverlay1Direction
				)
				helpOverlayActivity.putExtra(
					"AddHelpOverlay1x",
					addHelpOverlayx
				)
				helpOverlayActivity.putExtra(
					"AddHelpOverlay1y",
					addHelpOverlayy
				)
				var addHelpOverlay1Text = getString(R.string.help_overlay_doctorDetailsLocationMsg)
				helpOverlayActivity.putExtra(
					"AddHelpOverlay1Text",
					addHelpOverlay1Text
				)

				addHelpOverlayx = view.x + (view.width / 8)
				// The second hint leaves out the profile layout offset and adds three tab heights,
				// which places it lower. width / 8 moves it slightly further right; width 205
				// gives 25.
				addHelpOverlayy =
					statusBarHeight + binding.imageviewSearchDocDetailsImage.y + binding.imageviewSearchDocDetailsImage.height + view.y + view.height * 3
				var addHelpOverlay2Direction = "EndUp"
				helpOverlayActivity.putExtra(
					"AddHelpOverlay2Direction",
					addHelpOverlay2Direction
				)
				helpOverlayActivity.putExtra(
					"AddHelpOverlay2x",
					addHelpOverlayx
				)
				helpOverlayActivity.putExtra(
					"AddHelpOverlay2y",
					addHelpOverlayy
				)
				var addHelpOverlay2Text = getString(R.string.help_overlay_doctorDetailsInsuranceMsg)
				helpOverlayActivity.putExtra(
					"AddHelpOverlay2Text",
					addHelpOverlay2Text
				)

				startActivity(helpOverlayActivity)
			}
		}
	}
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Any other outcome, including an empty result from a cancelled request, falls back to
		// showing the content without location.
		if (requestCode == 34 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			fetchLastLocation()
		} else {
			hideProgress(binding.progressBarDocDetails, this)
			setupViewPager()
		} }
}
