/*
 * Final screening screen, offering a phone call or a video visit booking. populateViews caches the
 * host COVID19ScreeningActivity and sets the title. It joins two configured texts into the
 * message, relabels both buttons and colors the video button dark blue. setClickListeners uses the
 * cached activity to start a VirtualVideoVisit booking or to dial the contact number, so it must
 * run after populateViews.
 */
package edu.ralritor.mobile.ui.covidquestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CovidScreeningBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.LocaleHelper

class VirtualVisitFragment : BaseFragment(){
    lateinit var binding: CovidScreeningBinding
    /**
     * Assigned at the start of populateViews and used later by the click listeners.
     */
    lateinit var currentActivity: COVID19ScreeningActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CovidScreeningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        setClickListeners()
    }

    private fun populateViews() {
        currentActivity = activity as COVID19ScreeningActivity
        currentActivity.setScreenTitle(getString(R.string.coronavirus_screening))

        // The saved language is read separately for each of the two texts. "es" selects Spanish
        // and anything else selects English.
        val description1 = if (LocaleHelper.getSavedLanguage(
                currentActivity) == "es"
        )
            RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText1?.textInSpanish
        else
            RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText1?.textInEnglish

        val description2 = if (LocaleHelper.getSavedLanguage(
                currentActivity) == "es"
        )
            RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText2?.textInSpanish
        else
            RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText2?.textInEnglish

        // The two configured texts are shown as one message, separated by a blank line.
        binding.covidText.text = "${description1}\n\n${description2}"
        binding.firstOptionButton.text = getString(R.string.call_rush)
        binding.secondOptionButton.text = getString(R.string.video_visit)
        // Only the video visit button gets an explicit background color, so the call button keeps
        // its layout background.
        binding.secondOptionButton.setBackgroundColor(ContextCompat.getColor(currentActivity,
            R.color.color_button_dark_blue))
    }

    private fun setClickListeners() {
        // The booking type is passed to the host activity, which carries out the booking.
        binding.secondOptionButton.setOnClickListener { currentActivity.startBooking(BookAppointmentTypes.VirtualVideoVisit) }

        binding.firstOptionButton.setOnClickListener {
            // The dialed number comes from string resources, not from the deployed configuration.
            currentActivity.dialNumber(getString(R.string.rush_contact_number))
        }
    }

    companion object {
        fun create(): VirtualVisitFragment {
            return VirtualVisitFragment()
        }
    }
}
