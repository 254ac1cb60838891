/*
 * Hosts a one-page pager that explains printing. It records that the user has seen it whenever the
 * pager is dismissed, and it consumes every back press.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.os.Bundle
import com.brivitra.patientengagement.core.onboarding.OnboardingHostFragment
import com.brivitra.patientengagement.core.onboarding.OnboardingView
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.PrintUtil

internal class PrintOnboardingHostFragment : OnboardingHostFragment() {

    override fun addFragmentsToViewPager(onboardingView: OnboardingView) {
        // A single page, so it cannot go back and it is also the last page.
        val onboardingFragmentList = listOf(
            PrintOnboardingFragment.getInstance(_userContext, canGoBack = false, isLast = true)
        )
        onboardingView.setAdapterFragmentList(onboardingFragmentList)
    }

    override fun onboardingDismissed(onboardingActionCompleted: Boolean) {
        super.onboardingDismissed(onboardingActionCompleted)
        // This runs after the base dismissal for both completed and abandoned dismissals, so
        // either one marks the onboarding as seen.
        PrintUtil.setPrintOnboardingSeen()
    }

    override fun handleBackNavigation(): Boolean {
        // If the base class does not consume the back press, the pager is dismissed with false;
        // returning true stops the press from reaching anything else.
        if (!super.handleBackNavigation()) {
            _onboardingView.dismissPager(false)
        }
        return true
    }

    companion object {
        fun newInstance(userContext: UserContext): PrintOnboardingHostFragment {
            val fragment = PrintOnboardingHostFragment()
            val args = Bundle()
            // The user context is stored under this literal key, so anything that reads it must
            // use the same string.
            args.putParcelable("ONBOARDING.KEY_USER_CONTEXT", userContext)
            fragment.arguments = args
            return fragment
        }
    }
}
