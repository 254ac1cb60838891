package com.brivitra.patientengagement.core.deeplink

import android.content.Context

/**
 * Shows the alert for a deep link meant for another organisation than the current one.
 */
interface IDeepLinkAlertProvider {
    fun showMismatchedOrgAlertDialog(context: Context, deepLink: IDeepLink)
}
