/*
 * Builds an explicit SpecialityActivity intent carrying the current flow and the optional selected
 * speciality as string extras.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent

fun Context.createSpecialityIntent(flow:String, speciality:String?):Intent{
    return Intent(this, SpecialityActivity::class.java).apply {
        putExtra("currentFlow", flow)
        putExtra("selectedSpeciality", speciality)
    }
}
