/*
 * Shows the notifications step through the shared workflow step view, with progress dots rebuilt
 * from the steps list in the launching intent. Continue asks for the notification permission only
 * on API 33 and later, and only when it is not yet granted. In every other case, on skip, and
 * after the permission dialog returns whatever the answer, finishStep marks the step viewed,
 * broadcasts completion and closes the screen.
 */
package com.brivitra.patientengagement.onboarding.views

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.permissions.PermissionGroup
import com.brivitra.patientengagement.core.permissions.PermissionUtil
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.R

/**
 * The login step that offers notifications: the user allows them (the system asks for the
 * permission where needed) or skips. Either way the step is recorded as seen and the login goes on
 * (ACTION_PUSH_NOTIFICATION_SETUP_COMPLETE).
 */
class PushNotificationSetupActivity : CoreActivity() {

    /**
     * Looked up afresh on each access rather than cached.
     */
    private val myChartRefApi: IMyChartRefComponentAPI?
        get() = ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)

    /**
     * Registered as a property initializer, so it is in place before the activity starts, as the
     * Activity Result API requires. The grant result is ignored, so a denial also finishes the
     * step.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        finishStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a list, gives null, which hides the dots. Otherwise
        // each step becomes its ordinal, so a list of two steps becomes their two ordinals.
        @Suppress("UNCHECKED_CAST")
        val dots = (intent.getSerializableExtra(IOnboardingComponentAPI.EXTRA_MID_LOGIN_PROGRESS_DOTS) as? List<IOnboardingComponentAPI.MidLoginOnboardingStep>)
            ?.map { it.ordinal }
        setContent {
            Surface(modifier = Modifier.fillMaxSize()) {
                renderWorkflowStep(
                    IOnboardingComponentAPI.OnboardingDetails(
                        step = IOnboardingComponentAPI.MidLoginOnboardingStep.SELF_SUBMITTED_PUSH_NOTIFICATIONS_SETUP.ordinal,
                        title = getString(R.string.wp_onboarding_notifications),
                        image = R.drawable.phone_with_bell,
                        titleText = getString(R.string.wp_onboarding_notifications_title),
                        contentText = getString(R.string.wp_onboarding_notifications_content),
                        positiveButtonText = getString(R.string.wp_core_generic_continue),
                        cancelButtonText = getString(R.string.wp_onboarding_skip_button),
                        positiveButtonClickListener = { allowNotifications() },
                        cancelButtonClickListener = { finishStep() },
                        showDots = dots != null,
                        type = IOnboardingComponentAPI.OnboardingType.MIDLOGIN_ONBOARDING,
                        progressDots = dots,
                    )
                )
            }
        }
    }

    private fun allowNotifications() {
        // The runtime notification permission exists only from API 33 (TIRAMISU), so older
        // devices, or devices where it is already granted, finish at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !PermissionUtil.isPermissionGroupGranted(this, PermissionGroup.NOTIFICATION)
        ) {
            PermissionUtil.requestPermission(this, PermissionGroup.NOTIFICATION, permissionLauncher)
        } else {
            finishStep()
        }
    }

    private fun finishStep() {
        // With no API registered, the step is not recorded as viewed, but the broadcast still lets
        // the login go on.
        myChartRefApi?.setNotificationsOnboardingViewed()
        BroadcastManager.sendLocalBroadcast(this, Intent(IAuthenticationComponentAPI.ACTION_PUSH_NOTIFICATION_SETUP_COMPLETE))
        finish()
    }
}
