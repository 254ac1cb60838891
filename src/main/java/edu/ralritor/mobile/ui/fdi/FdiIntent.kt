/*
 * Builds the intent for FDIActivity with the "fdi_id" extra that it requires.
 */
package edu.ralritor.mobile.ui.fdi

import android.content.Context
import android.content.Intent

fun Context.createIntent(fdiId: String): Intent {
    return Intent(this, FDIActivity::class.java).apply {
        putExtra("fdi_id", fdiId)
    }
}
