/*
 * Builds the intent for FoodOptionsActivity, storing the location under the extra key that
 * activity reads in onCreate.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.content.Context
import android.content.Intent
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

fun Context.createFoodOptionsIntent(location: LocationFromRushInfo): Intent {
    val intent = Intent(this, FoodOptionsActivity::class.java)

    intent.putExtra("ArgfoodOptionsLocation", location)

    return intent
}
