/*
 * Asks the third screening question, question3 from the deployed configuration, and stores the
 * answer in the default configuration before moving on. populateViews caches the host activity in
 * currentActivity and sets the title, the question text and the "No"/"Yes" labels.
 * setClickListeners depends on that cached activity. "No" stores userInfectedWithCovid as true and
 * opens VirtualVisitFragment, while "Yes" stores false and opens CovidQuestionsFragment.
 */
package edu.ralritor.mobile.ui.covidquestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CovidScreeningBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.LocaleHelper

class ThirdQuestionFragment : BaseFragment() {
    lateinit var binding: CovidScreeningBinding
    /**
     * Set in populateViews and read by both click listeners, so it must be filled before any
     * click.
     */
    lateinit var currentActivity: COVID19ScreeningActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CovidScreeningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setClickListeners because it assigns currentActivity, which the
        // listeners use.
        populateViews()
        setClickListeners()
    }

    private fun populateViews() {
        currentActivity = activity as COVID19ScreeningActivity
        currentActivity.setScreenTitle(getString(R.string.coronavirus_screening))

        // Only "es" selects Spanish. A missing configuration or question3 leaves the text empty.
        val question = if (LocaleHelper.getSavedLanguage(currentActivity) == "es")
            RushApplication.deployedConfig?.schedulingCOVID19Questions?.question3?.textInSpanish
        else
            RushApplication.deployedConfig?.schedulingCOVID19Questions?.question3?.textInEnglish

        binding.covidText.text = question
        binding.secondOptionButton.text = getString(R.string.yes)
        binding.firstOptionButton.text = getString(R.string.no)
    }

    private fun setClickListeners() {
        binding.firstOptionButton.setOnClickListener {
            RushApplication.defaultConfig.userInfectedWithCovid = true

            // The shown-once flag is written only while the feature is enabled. When the feature
            // is disabled, the flag keeps its previous value.
            if(RushApplication.defaultConfig.isFeatureEnabled())
                RushApplication.defaultConfig.covidQuestionsShownOnce = true

            currentActivity.showFragment(VirtualVisitFragment.create())
        }

        binding.secondOptionButton.setOnClickListener {
            // Mirrors the first button, but stores the opposite infection value and goes to a
            // different next screen.
            RushApplication.defaultConfig.userInfectedWithCovid = false

            if(RushApplication.defaultConfig.isFeatureEnabled())
                RushApplication.defaultConfig.covidQuestionsShownOnce = true

            currentActivity.showFragment(CovidQuestionsFragment.create())
        }
    }

    companion object {
        fun create(): ThirdQuestionFragment {
            return ThirdQuestionFragment()
        }
    }
}
