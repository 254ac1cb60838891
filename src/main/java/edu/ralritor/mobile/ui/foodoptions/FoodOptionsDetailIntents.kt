/*
 * Builds the intent for FoodOptionsDetailActivity, holding one category's name and its options
 * under the extra keys that activity reads back.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.content.Context
import android.content.Intent
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo
import java.util.ArrayList

fun Context.createFoodOptionsDetailIntent(category: String, list: ArrayList<LocationFromRushInfo.FoodOptions>): Intent {
    val intent = Intent(this, FoodOptionsDetailActivity::class.java)

    intent.putParcelableArrayListExtra("foodOptionsDetailList", list)
    intent.putExtra("foodOptionsDetailCategory", category)

    return intent
}
