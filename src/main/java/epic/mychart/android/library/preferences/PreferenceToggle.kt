/*
 * Reads and writes the on/off settings behind toggle rows, sending each MyChartPreference to its
 * own backing store: MyChartManager getters and setters, PreferenceUtils keys, or both. getValue
 * gives the state a row shows. applyValue stores a new state, runs the side effects some settings
 * need, and returns the state the row should then show. Both methods handle the same preferences,
 * and any other preference reads as false and is never stored.
 */
package epic.mychart.android.library.preferences

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache

import epic.mychart.android.library.R
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.healthlinks.GoogleFitSyncScheduler
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource
import epic.mychart.android.library.trackmyhealth.TrackMyHealthUtils
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.PreferenceUtils

/**
 * The preference key inherited from PreferenceBase picks the branch in both methods; the other
 * arguments pass to PreferenceBase unchanged.
 */
class PreferenceToggle(
    key: MyChartPreference, resourceId: Int,
    optionalInt: Int? = null,
    isEnabled: Boolean = true, isVisible: Boolean = true, isDefault: Boolean = true
) : PreferenceBase(key, resourceId, optionalInt, isEnabled, isVisible, isDefault) {
    fun getValue(): Boolean {
        return when (preference) {
            MyChartPreference.EnableScreenShots -> MyChartManager.getMyChartManager().isScreenshotEnabledInternal
            MyChartPreference.EnableCustomServer -> MyChartManager.getMyChartManager().isCustomServerEnabled
            MyChartPreference.AllowAllLocales -> PreferenceUtils.booleanPref(MyChartManager.sPrefKeyAllowAllLocales)
            MyChartPreference.EnableHealthDataDebugSwitch -> PreferenceUtils.booleanPref(MyChartManager.sPrefKeyHealthDataSyncingLogs)
            MyChartPreference.EnableHealthConnectSwitch -> PreferenceUtils.booleanPref(MyChartManager.sPrefKeyHealthConnect, true)
            MyChartPreference.EnableWebViewCache -> PreferenceUtils.booleanPref(MyChartManager.sPrefKeyEnableWebViewCacheKey, true)
            MyChartPreference.EnableSiteWideThemeOverrides -> MyChartManager.isSiteWideThemeOverridesEnabled()
            MyChartPreference.AppReviewMode -> MyChartManager.isAppReviewModeEnabled()
            MyChartPreference.DemoMode -> MyChartManager.isDemoModeEnabled()
            MyChartPreference.EnableSearch -> PreferenceUtils.booleanPref(MyChartManager.sPrefKeyEnableSearch)
            else -> false
        }
    }

    /**
     * The returned state is not always the requested value: some branches read the setting back
     * after writing it, others echo the argument.
     */
    fun applyValue(context: Context, value: Boolean): Boolean {
        return when (preference) {
            MyChartPreference.EnableScreenShots -> {
                // The setter runs only for an Activity context; with any other context nothing is
                // written, so the read on the next line returns the old state and the row stays as
                // it was.
                if (context is Activity) MyChartManager.getMyChartManager()
                    .setScreenshotEnabledInternal(context, value)
                MyChartManager.getMyChartManager().isScreenshotEnabledInternal
            }

            MyChartPreference.EnableCustomServer -> {
                MyChartManager.getMyChartManager().setCustomServerEnabled(context, value)
                MyChartManager.getMyChartManager().isCustomServerEnabled
            }

            MyChartPreference.AllowAllLocales -> PreferenceUtils.setAndGetBoolean(
                MyChartManager.sPrefKeyAllowAllLocales,
                value
            )

            MyChartPreference.EnableHealthDataDebugSwitch -> PreferenceUtils.setAndGetBoolean(
                MyChartManager
                    .sPrefKeyHealthDataSyncingLogs, value
            )

            MyChartPreference.EnableHealthConnectSwitch -> {
                // Only turning Health Connect off has cleanup, which removes the onboarding and
                // snooze entries; turning it on just stores the flag.
                if (!value) {
                    DeviceStorage.removeValue("epic.mychart.android.library.healthlinks#ONBOARDING_COMPLETE")
                    DeviceStorage.removeValue("epic.mychart.android.library.healthlinks#SNOOZE_DATE")
                    val syncScheduler = GoogleFitSyncScheduler(context)
                    // Stopping the sync, removing the linked user key and showing the toast happen
                    // only when the scheduler's current source is Health Connect; another source
                    // keeps its schedule.
                    if (syncScheduler.externalSource == FlowsheetReadingExternalSource.HEALTH_CONNECT) {
                        syncScheduler.unschedule()
                        PreferenceUtils.removeValue(
                            TrackMyHealthUtils.getLinkedUserKey(FlowsheetReadingExternalSource.HEALTH_CONNECT)
                        )
                        Toast.makeText(
                            context, R.string.wp_health_data_syncing_stopped_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Stored after any cleanup and returned as given, for both on and off.
                PreferenceUtils.setBoolean(MyChartManager.sPrefKeyHealthConnect, value)
                value
            }

            MyChartPreference.EnableWebViewCache -> {
                PreferenceUtils.setBoolean(MyChartManager.sPrefKeyEnableWebViewCacheKey, value)
                // Pushes the new state to the web view cache at once, as well as persisting it for
                // getValue.
                WebViewDeepCache.setEnabled(value)
                value
            }

            MyChartPreference.EnableSiteWideThemeOverrides -> {
                MyChartManager.setSiteWideThemeOverridesEnabled(value)
                MyChartManager.isSiteWideThemeOverridesEnabled()
            }

            MyChartPreference.AppReviewMode -> {
                PreferenceUtils.setAndGetBoolean(MyChartManager.sPrefKeyAppReviewMode, value)
                // Broadcast comes after the write, so receivers that read the setting see the new
                // value; the result of setAndGetBoolean is ignored here.
                MyChartManager.broadcastAppReviewModeChanged()
                value
            }
            MyChartPreference.DemoMode -> {
                PreferenceUtils.setAndGetBoolean(MyChartManager.sPrefKeyDemoMode, value)
                // Same order as app review mode: store, broadcast, then return the requested
                // value.
                MyChartManager.broadcastDemoModeChanged()
                value
            }
            MyChartPreference.EnableSearch-> {
                // Unlike the two branches above, the row shows what setAndGetBoolean returns.
                PreferenceUtils.setAndGetBoolean(MyChartManager.sPrefKeyEnableSearch, value)
            }
            else -> false
        }
    }
}
