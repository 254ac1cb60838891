/*
 * Extension that builds an explicit intent for opening CTAActivity.
 */
package edu.ralritor.mobile.ui.transportation

import android.content.Context
import android.content.Intent

fun Context.createCtaIntent(): Intent {
    return Intent(this, CTAActivity::class.java)
}
