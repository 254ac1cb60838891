/*
 * Supplies the localized texts of the arrival permissions screen and the rules that decide which
 * hints, warnings, confirmations and buttons appear. The rules work from a
 * LocationPermissionStatus and from isInitial, whether the screen is on its first showing. The
 * object holds no state, and each call reads its string from the Context it is given. On the first
 * showing only the "always" instruction depends on isInitial. On later showings, warnings point
 * out what is still missing. Confirmations and the turn-on button depend only on the status.
 * getEnableButtonContentDescription reads a bitmask built from the flag constants.
 */
package epic.mychart.android.library.location.fragments

import android.content.Context
import epic.mychart.android.library.R
import epic.mychart.android.library.utilities.LocationUtil.LocationPermissionStatus

/**
 * The texts of the arrival permissions screen, and which of its hints show for the current
 * location permission state.
 */
object ArrivalPermissionsMessageProvider {

    /** Bits of the set-up state: Bluetooth ready, location ready, exact alarms allowed. */
    private const val BLUETOOTH_READY = 1
    /**
     * The flags are distinct powers of two, so they combine with or. For example, 3 means
     * Bluetooth and location are ready but exact alarms are not.
     */
    private const val LOCATION_READY = 2
    private const val EXACT_ALARMS_READY = 4

    fun getTitle(context: Context): String = context.getString(R.string.wp_arrival_permissions_title)

    fun getInstructionsText(context: Context): String = context.getString(R.string.wp_arrival_permissions_instructions)

    fun getBluetoothText(context: Context): String = context.getString(R.string.wp_arrival_permissions_bluetooth_text)

    /**
     * The Bluetooth row's accessibility description reuses its visible text.
     */
    fun getBluetoothContentDescription(context: Context): String = getBluetoothText(context)

    fun getTurnOnBluetoothButtonText(context: Context): String = context.getString(R.string.wp_arrival_permissions_turn_on_bluetooth)

    fun getBluetoothConfirmationText(context: Context): String = context.getString(R.string.wp_arrival_permissions_bluetooth_on)

    fun getBluetoothLearnMoreMessage(context: Context): String = context.getString(R.string.wp_arrival_permissions_bluetooth_learn_more)

    fun getExactAlarmText(context: Context): String = context.getString(R.string.wp_arrival_permissions_exact_alarm_text)

    fun getTurnOnExactAlarmButtonText(context: Context): String = context.getString(R.string.wp_arrival_permissions_turn_on_exact_alarm)

    fun getExactAlarmConfirmationText(context: Context): String = context.getString(R.string.wp_arrival_permissions_exact_alarm_on)

    fun getExactAlarmLearnMoreMessage(context: Context): String = context.getString(R.string.wp_arrival_permissions_exact_alarm_learn_more)

    fun getLocationText(context: Context): String = context.getString(R.string.wp_arrival_permissions_location_text)

    fun getLocationLearnMoreMessage(context: Context): String = context.getString(R.string.wp_arrival_permissions_location_learn_more)

    fun getLearnMoreButtonText(context: Context): String = context.getString(R.string.wp_arrival_permissions_learn_more)

    fun getAlwaysPermissionInstructionText(context: Context): String = context.getString(R.string.wp_arrival_permissions_always_instruction)

    /**
     * The precise-location status gets its own error text. Every other status,
     * ALL_PREREQUISITE_MET included, gets the general one.
     */
    fun getAlwaysPermissionWarningText(context: Context, status: LocationPermissionStatus): String =
        if (status == LocationPermissionStatus.MISSING_PRECISE_LOCATION_PERMISSION) {
            context.getString(R.string.wp_appointment_arrival_permissions_activity_location_error_android_precise)
        } else {
            context.getString(R.string.wp_appointment_arrival_permissions_activity_location_error_android)
        }

    /**
     * Two statuses get their own labels. Every other status, background permission or plain
     * permission missing, falls to the generic "allow location" label.
     */
    fun getTurnOnLocationButtonText(context: Context, status: LocationPermissionStatus): String =
        when (status) {
            LocationPermissionStatus.MISSING_LOCATION_SERVICE -> context.getString(R.string.wp_arrival_permissions_turn_on_location_service)
            LocationPermissionStatus.MISSING_PRECISE_LOCATION_PERMISSION -> context.getString(R.string.wp_arrival_permissions_allow_precise)
            else -> context.getString(R.string.wp_arrival_permissions_allow_location)
        }

    fun getLocationConfirmationText(context: Context): String = context.getString(R.string.wp_arrival_permissions_location_on)

    fun getPreciseConfirmationText(context: Context): String = context.getString(R.string.wp_arrival_permissions_precise_on)

    fun getLocationWarningText(context: Context): String = context.getString(R.string.wp_arrival_permissions_location_off)

    fun getPreciseWarningText(context: Context): String = context.getString(R.string.wp_arrival_permissions_precise_off)

    fun getEnableButtonText(context: Context): String = context.getString(R.string.wp_arrival_permissions_enable)

    fun getDeclineButtonText(context: Context): String = context.getString(R.string.wp_arrival_permissions_decline)

    /** Says what is still missing before the feature can be turned on. */
    fun getEnableButtonContentDescription(context: Context, fulfilled: Int): String {
        // Each clear bit adds the label of what is still missing, in a fixed order: Bluetooth,
        // location, exact alarms. For example, fulfilled = 5 (Bluetooth and exact alarms ready)
        // gives 5 and 2 = 0, so only the location text is listed. With 7, nothing is missing and
        // the plain enable text is returned.
        val missing = mutableListOf<String>()
        if (fulfilled and BLUETOOTH_READY == 0) missing.add(getTurnOnBluetoothButtonText(context))
        if (fulfilled and LOCATION_READY == 0) missing.add(getLocationText(context))
        if (fulfilled and EXACT_ALARMS_READY == 0) missing.add(getExactAlarmText(context))
        return if (missing.isEmpty()) {
            getEnableButtonText(context)
        } else {
            // The format string takes the enable text first and then the missing items joined with
            // ", ".
            context.getString(R.string.wp_arrival_permissions_enable_disabled, getEnableButtonText(context), missing.joinToString(", "))
        }
    }

    /** On first showing, the "allow all the time" instruction shows until that permission is given. */
    fun shouldShowAlwaysPermissionInstruction(isInitial: Boolean, status: LocationPermissionStatus): Boolean =
        isInitial && status != LocationPermissionStatus.ALL_PREREQUISITE_MET

    /** After the patient answered, a missing background permission is pointed out. */
    fun shouldShowAlwaysPermissionWarning(isInitial: Boolean, status: LocationPermissionStatus): Boolean =
        !isInitial && status == LocationPermissionStatus.MISSING_BACKGROUND_LOCATION_PERMISSION

    /**
     * The answer depends only on the status. Location counts as granted when only the background
     * permission is lacking.
     */
    fun shouldShowLocationConfirmation(context: Context, isInitial: Boolean, status: LocationPermissionStatus): Boolean =
        status == LocationPermissionStatus.ALL_PREREQUISITE_MET ||
            status == LocationPermissionStatus.MISSING_BACKGROUND_LOCATION_PERMISSION

    /**
     * Precise location is confirmed only when every prerequisite is met.
     */
    fun shouldShowPreciseConfirmation(context: Context, isInitial: Boolean, status: LocationPermissionStatus): Boolean =
        status == LocationPermissionStatus.ALL_PREREQUISITE_MET

    /**
     * Warnings appear only after the first showing. A disabled location service and a missing
     * location permission share this one warning.
     */
    fun shouldShowLocationWarning(context: Context, isInitial: Boolean, status: LocationPermissionStatus): Boolean =
        !isInitial && (status == LocationPermissionStatus.MISSING_LOCATION_SERVICE ||
            status == LocationPermissionStatus.MISSING_LOCATION_PERMISSION)

    /**
     * The precise warning likewise waits until after the first showing.
     */
    fun shouldShowPreciseWarning(context: Context, isInitial: Boolean, status: LocationPermissionStatus): Boolean =
        !isInitial && status == LocationPermissionStatus.MISSING_PRECISE_LOCATION_PERMISSION

    /**
     * The button stays for any status short of all met, missing background permission included.
     * Its label comes from getTurnOnLocationButtonText.
     */
    fun shouldShowTurnOnLocationButton(status: LocationPermissionStatus): Boolean =
        status != LocationPermissionStatus.ALL_PREREQUISITE_MET
}
