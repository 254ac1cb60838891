/*
 * Builds a bare intent for MedicationsActivity, which reads no extras.
 */
package edu.ralritor.mobile.ui.goodRx

import android.content.Context
import android.content.Intent

fun createIntent(context: Context) : Intent {
    return Intent(context, MedicationsActivity::class.java)
}
