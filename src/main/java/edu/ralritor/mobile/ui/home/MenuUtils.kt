package edu.ralritor.mobile.ui.home

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The home menu handler of one activity (HomeMenuClickHandler), under the names the home screens
 * call, plus the menu helpers that need no activity.
 */
class MenuUtils(activity: AppCompatActivity, preference: SharedPreferences) :
    HomeMenuClickHandler(activity, preference) {

    /** The title the next submenu screen is opened with. */
    var currentTitle: String? = null
        @JvmName("assignCurrentTitle") set(value) {
            field = value
            setCurrentTitle(value)
        }

    fun setCurrentMenu(menuItems: List<HomeMenuModel.HomeMenuItem>?) = setMenuItems(menuItems)

    fun setFilter(menuFilter: MenuFilter?) = setMenuFilter(menuFilter)

    fun filter(homeMenuItems: List<HomeMenuModel.HomeMenuItem>): List<HomeMenuModel.HomeMenuItem> =
        filterMenuItems(homeMenuItems)

    fun removeFavorites(
        menuList: List<HomeMenuModel.HomeMenuItem>,
        favoriteMenus: ArrayList<FavoriteMenuModel.FavoriteMenuInfo>
    ): List<HomeMenuModel.HomeMenuItem> = removeFavoriteMenus(menuList, favoriteMenus)

    fun requestMapPermissions(activity: AppCompatActivity, homeSubMenuContainer: View) =
        requestRushInternalMapPermissions(activity, homeSubMenuContainer)

    companion object {
        fun findItemByAction(homeMenuItems: List<HomeMenuModel.HomeMenuItem>, action: Int?): HomeMenuModel.HomeMenuItem? =
            HomeMenuClickHandler.findMenuItemByAction(homeMenuItems, action)

        fun createMaintenanceDialog(activity: Activity, item: HomeMenuModel.HomeMenuItem): Dialog =
            HomeMenuClickHandler.createMaintenanceDialog(activity, item)

        /** The items without the given action. */
        fun applyActionFilter(homeMenuItems: List<HomeMenuModel.HomeMenuItem>, action: Int): List<HomeMenuModel.HomeMenuItem> =
            homeMenuItems.filter { it.action != action }
    }
}
