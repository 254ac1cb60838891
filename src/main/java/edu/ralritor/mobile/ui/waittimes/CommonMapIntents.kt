/*
 * Builds the intent that opens CommonMapActivity, with the position stored under the "POSITION"
 * key that the activity reads back; the object form only delegates to it.
 */
package edu.ralritor.mobile.ui.waittimes

import android.content.Context
import android.content.Intent

fun Context.createCommonMapIntent(position: DirectionsERWaitTimesEntityPosition): Intent =
    Intent(this, CommonMapActivity::class.java).apply {
        putExtra("POSITION", position)
    }

object CommonMapIntents {
    fun createIntent(context: Context, position: DirectionsERWaitTimesEntityPosition): Intent =
        context.createCommonMapIntent(position)
}
