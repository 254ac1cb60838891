/*
 * Builds an explicit Intent that opens CareTeamActivity from any Context.
 */
package edu.ralritor.mobile.ui.careteam

import android.content.Context
import android.content.Intent

fun Context.createCareTeamIntent() = Intent(this, CareTeamActivity::class.java)
