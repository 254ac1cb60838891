/*
 * Builds the MedicationsPricesActivity intent, storing ndc under the literal "ndc" extra that this
 * activity reads.
 */
package edu.ralritor.mobile.ui.goodRx

import android.content.Context
import android.content.Intent

fun Context.createMedicationsPricesIntent(ndc: String) : Intent {
    val intent = Intent(this, MedicationsPricesActivity::class.java)
    intent.putExtra("ndc", ndc)
    return intent
}
