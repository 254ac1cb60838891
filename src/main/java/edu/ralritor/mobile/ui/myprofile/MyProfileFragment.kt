/*
 * Shows the signed-in person's profile header and a menu list, and sends menu taps to other
 * screens, dialogs or view-model loads. onAttach injects the dependencies, onCreate builds three
 * view models and starts observing demographics and insurance, and onCreateView inflates the
 * binding that every later step reads. Each onResume redraws the header, unless a gallery pick has
 * just finished, and rebuilds the menu by removing or restoring items based on the person list and
 * the app config. Camera and gallery results come back through onActivityResult, and permission
 * grants start the matching photo flow.
 */
package edu.ralritor.mobile.ui.myprofile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.FragmentMyProfileBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.changepatient.createIntent as createChangePatientIntent
import edu.ralritor.mobile.ui.goals.createIntent as createGoalsIntent
import edu.ralritor.mobile.ui.home.DrawerMenuItems
import edu.ralritor.mobile.ui.insurance.InsuranceDetailsViewModel
import edu.ralritor.mobile.ui.insurance.InsuranceModel
import edu.ralritor.mobile.ui.insurance.createIntent as createInsuranceIntent
import edu.ralritor.mobile.ui.login.LoginViewModel
import edu.ralritor.mobile.ui.myprofile.MyProfileMenusModel.MyProfileMenus
import edu.ralritor.mobile.ui.termscondition.createIntent as createTermsIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.ProfilePhotoHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import epic.mychart.android.library.api.classes.WPAPIGoals
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import timber.log.Timber
import javax.inject.Inject

class MyProfileFragment : BaseFragment(), MyProfileMenuListAdapter.NewFromRushSwitchListener {

    /**
     * Used in onCreate for all three view models, so it must be injected before onCreate runs;
     * onAttach does this.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var insuranceViewModel: InsuranceDetailsViewModel

    /**
     * Assigned in onCreateView. The observers and click handlers read it, so they expect the view
     * to exist when they fire.
     */
    private lateinit var binding: FragmentMyProfileBinding
    /**
     * Injected adapter that is reused for the fragment's whole life. onResume notifies it, and
     * refreshMenuItems gives it the filtered list.
     */
    @Inject
    lateinit var myProfileAdapter: MyProfileMenuListAdapter
    /**
     * Starts as the injected list. minus and plus replace it with new lists, so removals carry
     * over from one resume to the next.
     */
    @Inject
    lateinit var myProfileMenuItems: List<MyProfileMenus>

    private var imageSize: Int = 0
    /**
     * Set to true by a gallery result. onResume checks it, clears it, and skips one header redraw
     * so the overlay the upload just set is not reloaded from the person's stored photo.
     */
    private var photoPicked: Boolean? = false

    @Inject
    lateinit var preference: SharedPreferences
    private lateinit var patientDemographicsViewModel: PatientDemographicsViewModel
    /**
     * Null until the forget-credentials item is first removed for a dependent. It keeps that item
     * so it can be added back when no dependent is selected.
     */
    private var forgetPasswordItem: MyProfileMenus? = null

    /**
     * Called once from onCreate with the fragment as the lifecycle owner, so updates arrive only
     * while the fragment is at least started.
     */
    private fun observeInsuranceModel() {
        insuranceViewModel.getInsuranceLiveData().observe(this) { handleInsuranceState(it) }
    }

    /**
     * LOADING shows the spinner. SUCCESS either warns that no insurance exists or opens the
     * insurance screen. Every other state hides the spinner, and ERROR also shows the message.
     */
    private fun handleInsuranceState(resource: Resource<InsuranceModel>) {
        when (resource.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarMyProfile, activity)
            }
            ResourceState.SUCCESS -> {
                val insuranceModel = resource.data
                if (insuranceModel != null) {
                    // An empty insurance list only produces a toast, and no screen is opened. Null
                    // data skips both paths and just hides the spinner.
                    if (insuranceModel.insurances.isEmpty()) {
                        activity?.apply {
                            Toast.makeText(
                                this,
                                getString(R.string.insurance_details_not_available),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        startActivity(context?.let { createInsuranceIntent(it, insuranceModel) }!!)
                    }
                }
                hideProgress(binding.progressBarMyProfile, activity)
            }
            // These states end the load with no message to the user.
            ResourceState.NONE, ResourceState.LOADING_FAILED -> {
                hideProgress(binding.progressBarMyProfile, activity)
            }
            ResourceState.ERROR -> {
                activity?.apply { Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show() }
                hideProgress(binding.progressBarMyProfile, activity)
            }
        }
    }

    /**
     * Registered once in onCreate, like the insurance observer.
     */
    private fun observePatientDemographics() {
        patientDemographicsViewModel.getPatientLiveData().observe(this) { handlePatientDemographicsState(it) }
    }

    /**
     * Uses the same spinner as the insurance flow. SUCCESS expects non-null data and opens the
     * demographics screen built from it.
     */
    private fun handlePatientDemographicsState(resource: Resource<PatientDemographicsModel>) {
        when (resource.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarMyProfile, activity)
            }
            ResourceState.SUCCESS -> {
                startActivity(activity?.let { it.newPatientDemographicsIntent(resource.data!!) }!!)
                hideProgress(binding.progressBarMyProfile, activity)
            }
            ResourceState.NONE, ResourceState.LOADING_FAILED -> {
                hideProgress(binding.progressBarMyProfile, activity)
            }
            ResourceState.ERROR -> {
                activity?.apply { Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show() }
                hideProgress(binding.progressBarMyProfile, activity)
            }
        }
    }

    /**
     * Registers this fragment as the adapter's switch listener. When a user is logged in, it fills
     * the header with the current person's name, photo and color; otherwise it hides the header.
     */
    private fun updateProfileHeader() {
        myProfileAdapter.newFromRushSwitchListener = this

        when (RushApplication.getDefaultConfig().userLoggedIn) {
            true -> {

                binding.profileLayout.headerBackground.visibility = View.VISIBLE

                val wpPerson = WPAPIPersonManager.getCurrentPerson()
                binding.profileLayout.profileName.text = wpPerson?.fullname
                // A null bitmap, which also covers a null person or a null activity, selects the
                // default-image branch below.
                val bitmap = activity?.applicationContext?.let { wpPerson?.getPhoto(it, true, null) }

                if (bitmap != null) {
                    context?.apply {
                        Glide.with(this)
                            .load(bitmap)
                            .apply(RequestOptions.circleCropTransform())
                            .into(binding.profileLayout.imageMyProfileOverlay)
                    }
                } else {
                    // Clears any pending Glide load and the overlay drawable so an earlier
                    // person's photo does not stay visible. The default image is then loaded into
                    // imageMyProfile, not into the overlay.
                    context?.apply {
                        Glide.with(this).clear(binding.profileLayout.imageMyProfileOverlay)
                        binding.profileLayout.imageMyProfileOverlay.setImageDrawable(null)
                        Glide.with(this)
                            .load(BitmapFactory.decodeResource(resources, R.drawable.home_profile_default_image))
                            .apply(RequestOptions.circleCropTransform())
                            .into(binding.profileLayout.imageMyProfile)
                    }
                }

                // Only a selected dependent gets that person's own color. The account holder, and
                // a dependent whose person is null, get the green background.
                if (RushApplication.getDefaultConfig().dependentSelected && wpPerson != null) {
                    activity?.apply {
                        binding.profileLayout.headerBackground.setBackgroundColor(wpPerson.getColor(this))
                    }
                } else {
                    activity?.apply {
                        binding.profileLayout.headerBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_bg_green
                            )
                        )
                    }
                }
            }
            false -> {
                binding.profileLayout.headerBackground.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the switch state under the "newFromRush" key in the injected preferences.
     */
    private fun saveNewFromRush(isChecked: Boolean) {
        PreferencesHelper.putPreference(
            preference,
            "newFromRush",
            isChecked
        )
    }

    companion object {
        /**
         * Falls back to a fixed name when canonicalName returns null.
         */
        private val TAG = MyProfileFragment::class.java.canonicalName ?: "ProfileFragment"

        fun getTagName(): String {
            return TAG
        }

        fun newInstance(): MyProfileFragment {
            return MyProfileFragment()
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Request 800 handles a camera photo and request 2
     * handles a gallery pick; any other request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // photo taken with the camera
                800 -> {
                    // If no rotated bitmap is available, only an error toast appears. The spinner
                    // is shown only when there is a bitmap to upload, and the upload helper
                    // receives the progress bar.
                    ProfilePhotoHelper.loadRotatedBitmap()?.let {
                        showProgress(binding.progressBarMyProfile, activity)
                        activity?.apply {
                            ProfilePhotoHelper.uploadProfilePhoto(
                                it,
                                this,
                                binding.profileLayout.imageMyProfileOverlay,
                                binding.progressBarMyProfile
                            )
                        }
                    } ?: run {
                        activity?.apply {
                            Toast.makeText(
                                this,
                                getString(R.string.photo_update_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // photo picked from the gallery
                2 -> {
                    // A null result intent just shows the error toast. Otherwise photoPicked is
                    // set before decoding, so even a failed decode skips the next header redraw.
                    data?.let {
                        activity?.apply { showProgress(binding.progressBarMyProfile, this) }
                        photoPicked = true
                        // Expects the returned intent to carry an image Uri.
                        val imageUri = it.data!!
                        Timber.d("image uri: $imageUri")

                        ProfilePhotoHelper.decodeBitmapFromUri(
                            imageUri,
                            activity
                        )?.let { bitmap ->
                            ProfilePhotoHelper.uploadProfilePhoto(
                                bitmap,
                                activity,
                                binding.profileLayout.imageMyProfileOverlay,
                                binding.progressBarMyProfile
                            )
                        } ?: run {
                            // The spinner was shown above, so the decode-failure path must hide it
                            // here.
                            hideProgress(binding.progressBarMyProfile, activity)
                            activity?.apply {
                                Toast.makeText(
                                    this,
                                    getString(R.string.photo_update_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    } ?: run {
                        activity?.apply {
                            Toast.makeText(
                                this,
                                getString(R.string.photo_update_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are set before any later
     * lifecycle callback uses them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * The view models are scoped to the fragment, not its view. The observers are therefore
     * registered once for the fragment's life and are not added again on each view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginViewModel = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]
        patientDemographicsViewModel = ViewModelProvider(this, viewModelFactory)[PatientDemographicsViewModel::class.java]
        observePatientDemographics()
        insuranceViewModel = ViewModelProvider(this, viewModelFactory)[InsuranceDetailsViewModel::class.java]
        observeInsuranceModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Converts 66.67 dp to whole pixels for this device.
        imageSize = ViewUtils.dpToPx(66.67f, activity?.applicationContext).toInt()
        binding = FragmentMyProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 starts the camera and 200 opens the gallery, but only when the first result is
        // granted. An empty result array, as after a cancelled request, does nothing.
        when (requestCode) {
            100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ProfilePhotoHelper.launchCameraForFragment(this)
                }
            }
            200 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ProfilePhotoHelper.pickImageFromGalleryForFragment(this)
                }
            }
        }
    }

    /**
     * The adapter is refreshed, then the header is updated, and then the menu list is rebuilt and
     * handed to the adapter.
     */
    override fun onResume() {
        super.onResume()

        myProfileAdapter.notifyDataSetChanged()

        // A true photoPicked skips the redraw once and resets the flag, so the following resume
        // redraws as usual.
        if (photoPicked == false) {
            updateProfileHeader()
        } else {
            photoPicked = false
        }

        refreshMenuItems()
    }

    override fun onSwitchToggled(isChecked: Boolean) {
        saveNewFromRush(isChecked)
    }

    /**
     * Re-sets the layout manager, click handler and adapter on every call, then filters
     * myProfileMenuItems and pushes the result to the adapter.
     */
    fun refreshMenuItems() {
        binding.listMyProfileMenu.layoutManager = LinearLayoutManager(activity)
        myProfileAdapter.listener = MenuItemClickHandler()
        binding.listMyProfileMenu.adapter = myProfileAdapter

        if (WPAPIPersonManager.getPersonList() != null) {
            val listOfPersons = WPAPIPersonManager.getPersonList()

            // With fewer than two persons there is no one to switch to, so the change-patient item
            // is removed. The code here never adds it back.
            if (listOfPersons.size < 2) {
                myProfileMenuItems.find { it.action == Actions.MY_PROFILE_CHANGE_PATIENT.value }
                    ?.let { myProfileMenuItems = myProfileMenuItems.minus(it) }
            }
        }

        // The goals item is dropped when goals are unavailable or no user is logged in. The code
        // here never restores it either.
        if (!RushApplication.getDefaultConfig().goalsAvailable || !RushApplication.getDefaultConfig().userLoggedIn) {
            myProfileMenuItems.find { it.action == Actions.MY_PROFILE_VIEW_GOALS.value }
                ?.let { myProfileMenuItems = myProfileMenuItems.minus(it) }
        }

        // While a dependent is selected, the forget-credentials item is hidden and remembered.
        // Otherwise the remembered item is added back once, and the list is re-sorted by its order
        // field.
        if (RushApplication.getDefaultConfig().dependentSelected) {
            myProfileMenuItems.find { it.action == Actions.MY_PROFILE_FORGET_CREDENTIALS.value }
                ?.let { forgetPasswordItem = it; myProfileMenuItems = myProfileMenuItems.minus(it) }
        } else {
            forgetPasswordItem?.let { forgetPassItem ->  run {
                // This check stops a duplicate when the item was never removed or has already been
                // restored.
                if (myProfileMenuItems.find { it.action == Actions.MY_PROFILE_FORGET_CREDENTIALS.value  } == null) {
                    myProfileMenuItems = myProfileMenuItems.plus(forgetPassItem)
                    myProfileMenuItems = myProfileMenuItems.sortedWith(OrderComparator())
                }
            } }
        }

        updateMenuItems(myProfileMenuItems)
    }

    /**
     * A null list is ignored and leaves the adapter unchanged.
     */
    fun updateMenuItems(items: List<MyProfileMenus>?) {
        Timber.d("updated item called")
        items?.let {
            myProfileAdapter.itemList = items
            myProfileAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Matches the tapped item's action string against known actions in order; the first match
     * runs. Actions that match nothing do nothing.
     */
    inner class MenuItemClickHandler : MyProfileMenuListAdapter.ItemClickListener {

        override fun onItemClick(item: MyProfileMenus) {
            Timber.d("Clicked item id :%s", item.id)

            // Terms and bug-report actions use the drawer's action values, while the others use
            // the Actions values.
            if (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.TERMS_AND_CONDITIONS.value) {
                startActivity(
                    activity?.let {
                        it.createTermsIntent(fromHamburgerMenu = true)
                    }!!
                )
            } else if (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.REPORT_BUG.value) {
                ViewUtils.sendFeedbackEmail(context!!)
            } else if (item.action == Actions.MY_PROFILE_UPDATE_PHOTO.value ) {
                ProfilePhotoHelper.showProfilePicOptionsForFragment(this@MyProfileFragment, binding.profileLayout.imageMyProfileOverlay)
            } else if (item.action == Actions.MY_PROFILE_CHANGE_PATIENT.value) {
                startActivity(context!!.createChangePatientIntent())
            } else if (item.action == Actions.MY_PROFILE_VIEW_GOALS.value) {
                // Without the needed app permission, the user sees a dialog instead of the goals
                // screen.
                if (WPAPIGoals.accessResultForGoals() == WPAPIAccessResult.MISSING_APP_PERMISSION) {
                    DialogHelper.showSimpleDialog(activity!!, getString(R.string.mychart_user_not_authenticated), getString(R.string.ok), null)
                } else {
                    startActivity(context?.let { it.createGoalsIntent() }!!)
                }
            } else if (item.action == Actions.MY_PROFILE_FORGET_CREDENTIALS.value) {
                // Credentials are cleared only if the user confirms; cancel does nothing.
                DialogHelper.showCancelableDialog(
                    activity!!,
                    getString(R.string.delete_save_username_pass_msg),
                    false,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    View.OnClickListener { view -> onForgetCredentialsConfirmed(this@MyProfileFragment, view) },
                    View.OnClickListener { view -> onCancelClicked(view) })
            } else if (item.action == Actions.MY_PROFILE_UPDATE_SETTINGS.value) {
                // The resolver returns either an intent to start or an error message to show. If
                // both are null, the tap does nothing.
                val menuActionResponse = MyChartNavigator.resolveMenuAction(Actions.ACCOUNT_SETTINGS.value, context!!)
                if (menuActionResponse.intent != null) {
                    startActivity(menuActionResponse.intent)
                } else if (menuActionResponse.errorMsg != null) {
                    Toast.makeText(context!!, menuActionResponse.errorMsg, Toast.LENGTH_SHORT).show()
                }
            } else if (item.action == Actions.MY_PROFILE_PATIENT_INFORMATION.value) {
                // Expects a FHIR id to be set. The result comes back through
                // handlePatientDemographicsState.
                patientDemographicsViewModel.loadPatient(RushApplication.getDefaultConfig().fhirId!!)
            } else if (item.action == Actions.MY_PROFILE_LOCALIZATION.value) {
                // Expects the fragment's context to be an Activity. There is no negative-button
                // listener, so cancel only closes the dialog.
                DialogHelper.showNonCancelableDialog(
                    context as Activity,
                    getString(R.string.app_language_localization_message),
                    false,
                    getString(R.string.restart),
                    getString(R.string.cancel),
                    View.OnClickListener { view -> onLocalizationConfirmed(this@MyProfileFragment, view) },
                    null
                )
            } else if (item.action == Actions.MY_PROFILE_INSURANCE.value) {
                // Insurance is loaded only when an EPI id exists, using "EPI" as the identifier
                // type. The result arrives in handleInsuranceState.
                if (RushApplication.getDefaultConfig().epiId != null) {
                    insuranceViewModel.loadInsurances(PatientIdentifierModel(RushApplication.getDefaultConfig().epiId!!, "EPI"))
                }
            }
        }

        fun onCancelClicked(view: View) {}

        /**
         * Switches between the two languages: a saved "es" goes back to the default, and anything
         * else moves to the secondary language. The choice is saved under "SpanishTranslation",
         * the task is closed, and a logged-in config is reset.
         */
        fun onLocalizationConfirmed(fragment: MyProfileFragment, view: View) {
            if (LocaleHelper.getSavedLanguage(context!!) == "es") {
                LocaleHelper.persistAndApplyLocale(context!!, LocaleHelper.defaultLanguage)
                PreferencesHelper.putPreference(fragment.preference, "SpanishTranslation", LocaleHelper.defaultLanguage)
            } else {
                LocaleHelper.persistAndApplyLocale(context!!, LocaleHelper.secondaryLanguage)
                PreferencesHelper.putPreference(fragment.preference, "SpanishTranslation", LocaleHelper.secondaryLanguage)
            }
            activity?.finishAffinity()
            activity?.finishAndRemoveTask()

            // The reset runs after the finish calls and still needs a non-null activity.
            if (RushApplication.getDefaultConfig().userLoggedIn) {
                RushApplication.getDefaultConfig().reset(activity!!)
            }
        }

        /**
         * Turns off the "CredentialCheckBox" flag and empties "UserName"; no other preference key
         * is changed here.
         */
        fun onForgetCredentialsConfirmed(fragment: MyProfileFragment, view: View) {
            PreferencesHelper.putPreference(
                fragment.preference,
                "CredentialCheckBox",
                false
            )
            PreferencesHelper.putPreference(
                fragment.preference,
                "UserName",
                ""
            )

        }
    }
}
