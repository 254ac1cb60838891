/*
 * Holds one patient's display data for the change-patient screens; only its color can change after
 * it is created.
 */
package edu.ralritor.mobile.ui.changepatient

import android.graphics.Bitmap

data class ChangePatientModel(val name: String?,
                              val address: String?,
                              val phone: String?,
                              var color: Int?,
                              val photo: Bitmap?)
