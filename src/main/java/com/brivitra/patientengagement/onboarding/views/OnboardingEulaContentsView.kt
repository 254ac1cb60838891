/*
 * Shows either the EULA or the privacy policy in a full-screen Compose surface, picked by a
 * boolean intent extra read in onCreate. The EULA comes from an HTML file in the app's assets, and
 * the privacy policy URL comes from the application component API.
 */
package com.brivitra.patientengagement.onboarding.views

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils.addEdgeToEdgePadding

internal class OnboardingEulaContentsView : CoreActivity() {
    /**
     * This is nullable, so privacyPolicyUrl is null whenever no application component API is
     * registered.
     */
    private val componentApi =
        ComponentAPIProvider.getComponentAPIProvider()
            .get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)

    /**
     * This stays false unless the launching intent sets USE_PRIVACY_URL to true; a missing extra
     * or a missing extras bundle also gives false.
     */
    private var usePrivacyUrl = false

    /**
     * @see [CoreActivity.onCreate]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarsUtils.applyThemeToSystemBars(this)

        // Initialize usePrivacyUrl from the Bundle
        usePrivacyUrl = intent.extras?.getBoolean("USE_PRIVACY_URL") ?: false

        // Grab the privacy policy url for display
        val privacyPolicyUrl = componentApi?.privacyPolicyURL
        // Grab eula url for display
        val eulaUrl = "file:///android_asset/" + getEulaContentFileName(this) + ".html"

        // Display the proper content based on the usePrivacyUrl value
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .addEdgeToEdgePadding(),
                color = MaterialTheme.colors.background
            ) {
                EulaContent(
                    usePrivacyUrl = this.usePrivacyUrl,
                    url = if (usePrivacyUrl) privacyPolicyUrl else eulaUrl,
                    onAcceptEula = ::acceptEULAFromContentView,
                    onAcceptPrivacyPolicy = ::acceptPrivacyPolicyFromContentView,
                    onReturn = ::returnFromEULAOrPrivacyPolicy,
                )
            }
        }
    }
}
