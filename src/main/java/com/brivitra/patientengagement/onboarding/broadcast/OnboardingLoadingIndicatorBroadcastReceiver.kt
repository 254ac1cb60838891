package com.brivitra.patientengagement.onboarding.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.MutableState
import com.brivitra.patientengagement.core.utilities.broadcast.intentFilterOf

/**
 * Receives broadcasts about the current onboarding loading indicator state and makes changes to the UI accordingly
 */
internal class OnboardingLoadingIndicatorBroadcastReceiver(
    private val showLoadingIcon: MutableState<Boolean>
) : BroadcastReceiver() {
    /**
     * The action string is the receiver's fully qualified class name plus the action name. Senders
     * must use this exact constant or the filter will not match.
     */
    companion object {
        const val ACTION_TOGGLE_ONBOARDING_LOADING_INDICATOR =
            "com.brivitra.patientengagement.onboarding.broadcast.OnboardingLoadingIndicatorBroadcastReceiver#ACTION_TOGGLE_ONBOARDING_LOADING_INDICATOR"

        const val EXTRA_LOADING_INDICATOR_STATE =
            "OnboardingLoadingIndicatorBroadcastReceiver#EXTRA_LOADING_INDICATOR_STATE"

        /**
         * Creates a new [IntentFilter] to only receive the types of broadcasts this receiver cares about
         */
        fun createIntentFilter(): IntentFilter {
            return intentFilterOf(
                ACTION_TOGGLE_ONBOARDING_LOADING_INDICATOR,
            )
        }
    }

    /**
     * @see [BroadcastReceiver.onReceive]
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra reads as false and hides the indicator. Only an
        // explicit true shows it.
        showLoadingIcon.value = intent?.getBooleanExtra(EXTRA_LOADING_INDICATOR_STATE, false) == true
    }
}
