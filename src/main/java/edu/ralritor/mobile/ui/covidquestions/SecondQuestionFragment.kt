/*
 * Shows question4 from the deployed configuration as the step that follows a "No" on the first
 * question. It uses the same order as FirstQuestionFragment: inflate in onCreateView, then fill
 * the text and wire listeners in onViewCreated. The first option button leads to
 * CovidQuestionsFragment and the second to ThirdQuestionFragment. This screen sets neither the
 * screen title nor the button labels.
 */
package edu.ralritor.mobile.ui.covidquestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CovidScreeningBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.LocaleHelper

class SecondQuestionFragment : BaseFragment() {
    lateinit var binding: CovidScreeningBinding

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
        // "es" picks the Spanish text and anything else picks English. A missing configuration or
        // question4 yields null and an empty text view.
        val question = if (LocaleHelper.getSavedLanguage(
                this.activity as COVID19ScreeningActivity
            ) == "es"
        )
            RushApplication.deployedConfig?.schedulingCOVID19Questions?.question4?.textInSpanish
        else
            RushApplication.deployedConfig?.schedulingCOVID19Questions?.question4?.textInEnglish

        binding.covidText.text = question

    }

    private fun setClickListeners() {
        // The first option leaves the question sequence and moves straight to
        // CovidQuestionsFragment.
        binding.firstOptionButton.setOnClickListener {
            (activity as COVID19ScreeningActivity).showFragment(
                CovidQuestionsFragment.create())
        }

        // The second option continues to the third question, the same screen a "Yes" on the first
        // question reaches.
        binding.secondOptionButton.setOnClickListener {
            (activity as COVID19ScreeningActivity).showFragment(
                ThirdQuestionFragment.create())
        }
    }

    companion object {
        fun create(): SecondQuestionFragment {
            return SecondQuestionFragment()
        }
    }
}
