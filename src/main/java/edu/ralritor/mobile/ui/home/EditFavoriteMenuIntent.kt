/*
 * Builds the Intent that opens EditFavoriteMenuActivity, carrying the favorite menu entries and
 * the filtered home menu items as parcelable array list extras.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.content.Intent

/**
 * Helps create the [Intent] for [EditFavoriteMenuActivity].
 */
fun Context.createEditFavoriteMenuIntent(
    favoriteMenuInfoList: ArrayList<FavoriteMenuModel.FavoriteMenuInfo>,
    filteredMenuList: ArrayList<HomeMenuModel.HomeMenuItem>
): Intent {
    return Intent(this, EditFavoriteMenuActivity::class.java).apply {
        // The activity reads these lists back under the exact keys "favoriteMenus" and
        // "filteredMenus".
        putParcelableArrayListExtra("favoriteMenus", favoriteMenuInfoList)
        putParcelableArrayListExtra("filteredMenus", filteredMenuList)
    }
}
