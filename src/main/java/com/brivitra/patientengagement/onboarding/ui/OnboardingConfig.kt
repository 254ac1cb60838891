package com.brivitra.patientengagement.onboarding.ui

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI

/**
 * Settings of the onboarding screens that depend on the hosting app.
 */
object OnboardingConfig {
    /** Whether the welcome screen asks the user to accept the app's end user licence agreement. */
    @JvmStatic
    fun isEulaRequired(): Boolean =
        ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)
            ?.shouldHideEulaCheckbox != true
}
