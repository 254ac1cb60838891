/*
 * Shows the insurance screen for the current patient: a header with the person's name, photo and
 * colour, and an expandable list of the insurance plans passed in through the launching Intent.
 * onCreate inflates the binding first, because bindPatientHeader and showInsuranceList both write
 * into its views. Nothing is loaded over the network here; the list comes only from the Parcelable
 * extra built by createIntent.
 */
package edu.ralritor.mobile.ui.insurance

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.PatientInsuranceDetailsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPPerson

class InsuranceDetailsActivity : BaseInjectionActivity() {
    // region Data Members

    lateinit var binding: PatientInsuranceDetailsBinding

    /**
     * Lateinit, so it must be set before showInsuranceList runs, or reading it throws.
     */
    lateinit var insuranceListAdapter: InsuranceListAdapter

    // endregion

    // region Methods

    private fun showInsuranceList() {
        //pull out parcelable object
        val insuranceModel: InsuranceModel? = intent?.getParcelableExtra("insurance_list")
        // A missing extra and an empty plan list are handled the same way: a toast is shown and
        // the list keeps no adapter.
        if (insuranceModel == null || insuranceModel.insurances.isEmpty()) {
            val message = getString(R.string.insurance_details_not_available)
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            // The adapter's setter calls notifyDataSetChanged, so the groups are ready when the
            // adapter is attached on the next line.
            insuranceListAdapter.insurances = insuranceModel.insurances
            binding.insuranceList.setAdapter(insuranceListAdapter)
        }
    }

    private fun bindPatientHeader() {
        val currentPerson: IWPPerson? = WPAPIPersonManager.getCurrentPerson()

        // With no current person the safe call yields null and the name view gets no text.
        binding.profileLayout.profileName.text = currentPerson?.fullname
        binding.profileLayout.welcomeMessage.visibility = View.VISIBLE
        binding.profileLayout.welcomeMessage.text = getString(R.string.check_insurance_details)
        binding.profileLayout.changePatient.visibility = View.GONE

        // Any non-null photo is loaded circle-cropped; otherwise the default drawable is decoded
        // and cropped the same way, so the header always shows a round image.
        val personPhoto = currentPerson?.getPhoto(this.applicationContext, true, null)
        if (personPhoto != null) {
            Glide.with(this)
                .load(personPhoto)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.profileLayout.profileImage)
        } else {
            val bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.home_profile_default_image)
            Glide.with(this)
                .load(bitmap)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.profileLayout.profileImage)
        }

        // The person's own colour is used only when the session is enabled and a person exists;
        // every other case falls back to the green background.
        if (RushApplication.instance.session.isEnabled && currentPerson != null) {
            val personColor = currentPerson.getColor(this)
            binding.profileLayout.container.setBackgroundColor(personColor)
        } else {
            binding.profileLayout.container.setBackgroundColor(ContextCompat.getColor(this, R.color.color_bg_green))
        }
    }

    // endregion

    // region Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and the bind calls below, since all of them
        // read it.
        binding = PatientInsuranceDetailsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setToolbarTitle(getString(R.string.title_insurance_information), true)

        bindPatientHeader()
        showInsuranceList()

        // Both setup steps above run synchronously, so the progress indicator can be hidden as
        // soon as they return.
        hideProgress()
    }

    // endregion
}
