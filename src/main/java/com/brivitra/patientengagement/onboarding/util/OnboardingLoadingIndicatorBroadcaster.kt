package com.brivitra.patientengagement.onboarding.util

import android.content.Context
import android.content.Intent
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.broadcast.OnboardingLoadingIndicatorBroadcastReceiver

/**
 * Class that contains static helper methods to send broadcasts about the [Boolean] state of Onboarding's loading indicator.
 */
internal object OnboardingLoadingIndicatorBroadcaster {

    /**
     * Sends a [BroadcastManager] broadcast without a loading indicator state.
     * The receiver treats a missing state as false, so this hides the loading indicator.
     * @param context that will be used to send the broadcast
     */
    fun toggleLoadingIndicator(context: Context) {
        // This intent has only the action and no extra, so calling it repeatedly keeps the
        // indicator hidden instead of flipping it.
        BroadcastManager.sendLocalBroadcast(
            context,
            OnboardingLoadingIndicatorBroadcastReceiver.ACTION_TOGGLE_ONBOARDING_LOADING_INDICATOR
        )
    }

    /**
     * Sends a [BroadcastManager] broadcast to show the loading indicator.
     * If the loading indicator is already visible, nothing will happen.
     * @param context that will be used to send the broadcast
     */
    fun showLoadingIndicator(context: Context) {
        val intent = Intent(OnboardingLoadingIndicatorBroadcastReceiver.ACTION_TOGGLE_ONBOARDING_LOADING_INDICATOR)
        // Setting this extra to true is the only way to make the receiver show the indicator.
        // Every other broadcast for this action hides it.
        intent.putExtra(OnboardingLoadingIndicatorBroadcastReceiver.EXTRA_LOADING_INDICATOR_STATE, true)
        BroadcastManager.sendLocalBroadcast(
            context,
            intent
        )
    }
}
