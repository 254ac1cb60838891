/*
 * Supplies the title, description, button text and image for a single onboarding page about
 * printing. The shared page behaviour lives in the base class, which calls these overrides.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment
import com.brivitra.patientengagement.core.session.UserContext

internal class PrintOnboardingFragment: OnboardingPageFragment() {

    override fun getDescription(): String {
        // The description is a format string, and the print menu option's label is inserted as its
        // argument.
        return getString(R.string.wp_print_onboarding_description, getString(R.string.wp_menu_print_option))
    }

    override fun getDoneButtonString(): String {
        return getString(R.string.wp_print_onboarding_confirm_text)
    }

    override fun getImage(): Drawable {
        // The drawable is loaded with no theme, and the !! throws if the resource cannot be
        // resolved.
        return ResourcesCompat.getDrawable(resources, R.drawable.print_onboarding_image_android, null)!!
    }

    override fun getTitle(): String {
        return getString(R.string.wp_print_onboarding_title)
    }

    companion object {
        /**
         * Values go into arguments rather than constructor parameters because the framework
         * recreates fragments through the no-argument constructor.
         */
        fun getInstance(userContext: UserContext?, canGoBack: Boolean, isLast: Boolean): PrintOnboardingFragment {
            val fragment = PrintOnboardingFragment()
            fragment.arguments = putArgs(userContext, canGoBack, isLast)
            return fragment
        }
    }
}
