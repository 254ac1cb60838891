/*
 * Shows the first screening question inside COVID19ScreeningActivity and branches on the answer.
 * onCreateView inflates the shared CovidScreeningBinding layout. onViewCreated then fills in the
 * question text from the deployed configuration, in the saved language, and wires the two buttons.
 * The "No" button leads to SecondQuestionFragment and the "Yes" button to ThirdQuestionFragment,
 * each shown through the host activity.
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

class FirstQuestionFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so reading it before the view is created throws because it is
     * lateinit.
     */
    lateinit var binding: CovidScreeningBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CovidScreeningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is already set when views are filled and listeners
        // attached.
        populateViews()
        setClickListeners()
    }

    private fun populateViews() {
        (activity as COVID19ScreeningActivity).setScreenTitle(getString(R.string.coronavirus_screening))

        // Only the saved code "es" selects Spanish, and any other value falls back to English. The
        // cast requires the host activity to be COVID19ScreeningActivity and throws otherwise.
        val question = if (LocaleHelper.getSavedLanguage(
                this.activity as COVID19ScreeningActivity
            ) == "es"
        )
            // The safe-call chain yields null when the deployed configuration, the question set or
            // question1 is absent, which leaves the text view empty.
            RushApplication.deployedConfig?.schedulingCOVID19Questions?.question1?.textInSpanish
        else
            RushApplication.deployedConfig?.schedulingCOVID19Questions?.question1?.textInEnglish

        binding.covidText.text = question
        // The second button is "Yes" and the first is "No", so the first-option listener below
        // handles a "No" answer.
        binding.secondOptionButton.text = getString(R.string.yes)
        binding.firstOptionButton.text = getString(R.string.no)
    }

    private fun setClickListeners() {
        binding.firstOptionButton.setOnClickListener {
            (activity as COVID19ScreeningActivity).showFragment(
                SecondQuestionFragment.create())
        }

        binding.secondOptionButton.setOnClickListener {
            (activity as COVID19ScreeningActivity).showFragment(
                ThirdQuestionFragment.create())
        }
    }

    companion object {
        fun create(): FirstQuestionFragment {
            return FirstQuestionFragment()
        }
    }
}
