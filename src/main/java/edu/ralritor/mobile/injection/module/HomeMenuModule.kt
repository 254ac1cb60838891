/*
 * Dagger module that turns repository menu data into the home grid list and, as side effects,
 * hands the health, directions and virtual care submenus to SubmenuDataSource and sets the My
 * Chart Now flag in app settings. provideHomeMenus needs all three parent items, each with a
 * submenu, or a null assertion throws. Visibility filtering replaces item submenus in place, so
 * the order of the steps decides which handed-over lists are already filtered.
 */
package edu.ralritor.mobile.injection.module

import dagger.Module
import dagger.Provides
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.repository.AppMenuRepository
import edu.ralritor.mobile.ui.home.HomeMenuModel
import edu.ralritor.mobile.ui.home.HomeMenuModelMapper
import edu.ralritor.mobile.ui.home.MenuUtils
import edu.ralritor.mobile.ui.home.NewFromRushAdapter
import edu.ralritor.mobile.ui.home.SubmenuDataSource
import edu.ralritor.mobile.util.Actions
import timber.log.Timber
import javax.inject.Singleton

@Module
open class HomeMenuModule {
    /**
     * Keeps items visible for the current user type, then replaces each kept item's submenu with
     * its visible entries; the items are the model's own objects, so the filtered submenus also
     * show through model.items afterwards.
     */
    private fun filterVisibleMenuItems(model:HomeMenuModel):List<HomeMenuModel.HomeMenuItem>{
        val menuList=model.items
        val visibleItems = menuList.filter {
            if (RushApplication.instance.application.isFeatureEnabled) {
                it.visibility.android.visible
            }else{
                it.visibility.android.visibleForGuest
            }
        }
        for (item in visibleItems) {
            if (item.submenu != null) {
                val subItems = item.submenu!!.filter {
                    if (RushApplication.instance.application.isFeatureEnabled) {
                        it.visibility.android.visible

                    }else{
                        it.visibility.android.visibleForGuest
                    }
                }
                item.submenu = subItems;

            }
        }
        return visibleItems
    }
    @Singleton
    @Provides
    fun provideHomeMenus(appRepository: AppMenuRepository): List<HomeMenuModel.HomeMenuItem> {

        val menuData=appRepository.getMenus()
        val model= HomeMenuModelMapper().transform(menuData)

        val menuList=model.items
        var myChartNowItem: HomeMenuModel.HomeMenuItem? = menuList.firstOrNull {
            it.action == Actions.HOME_MENU_MY_CHART_NOW.value
        }
        // My Chart Now may sit in a submenu instead of the top level,
        // so the submenus are searched as well.
        if (menuList.isNotEmpty() && myChartNowItem == null) {
            // Scans submenus in order and stops at the first match, e.g. items [A without submenu,
            // B whose submenu lacks it, C whose submenu has it] end with the item taken from C.
            for (i in menuList.indices) {
                val hasSubmenu = menuList[i].submenu != null
                if (hasSubmenu) {
                    myChartNowItem = menuList[i].submenu?.firstOrNull {
                        it.action == Actions.HOME_MENU_MY_CHART_NOW.value
                    }
                    if (myChartNowItem != null || i == menuList.size - 1) {
                        // We've found the item, or reached the last element.
                        // Exit the loop.
                        break
                    }
                }
            }
        }

        // The flag is true when no My Chart Now item exists or when it is not in maintenance mode;
        // nothing is set when appSettings is null.
        RushApplication.instance.appSettings?.myChartNowEnabled = myChartNowItem==null || !myChartNowItem.maintenanceMode
        val visibleItems = filterVisibleMenuItems(model)

        Timber.d("Home Grid Size :%s", menuList.size);
        // This runs after filtering, so a visible health item hands over its already filtered
        // submenu, while a hidden one keeps its full submenu.
        val homeHealthItem=model.items.firstOrNull { it.action == Actions.HOME_MENU_HEALTH.value }
        SubmenuDataSource.setHomeHealthMenuItem(homeHealthItem!!)
        val healthSubMenuList = ArrayList<HomeMenuModel.HomeMenuItem>()
        healthSubMenuList.addAll(homeHealthItem.submenu!!)
        SubmenuDataSource.setHomeHealthSubmenu(healthSubMenuList)

        // Set the title for the directions menu item
        val homeWellnessItem = model.items.firstOrNull { it.action == Actions.HOME_MENU_DIRECTIONS.value }
        // The label and both localized labels get the same string resource value, overriding
        // whatever the menu data held.
        val virtualCareCardTitle = RushApplication.instance.appContext.getString(R.string.location_and_directions)
        homeWellnessItem?.label = virtualCareCardTitle
        homeWellnessItem?.localizedLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(virtualCareCardTitle,virtualCareCardTitle)

        SubmenuDataSource.setHomeVirtualCareMenuItem(homeWellnessItem!!)
        val wellnessSubMenuList = ArrayList<HomeMenuModel.HomeMenuItem>()
        wellnessSubMenuList.addAll(homeWellnessItem.submenu!!)
        val virtualCareItem=wellnessSubMenuList.firstOrNull{ it.action== Actions.SUBMENU_LOCATION.value}

        SubmenuDataSource.setHomeWellnessSubmenu(wellnessSubMenuList)
        // The virtual care group item is found by its action; a missing item or submenu throws at
        // the null assertion.
        val homeVirtualCareGroupCardItem=model.items.firstOrNull { it.action == Actions.HOME_MENU_VIRTUAL_CARE_GROUP.value }
        val virtualCareSubMenuList = ArrayList<HomeMenuModel.HomeMenuItem>()
        virtualCareSubMenuList.addAll(homeVirtualCareGroupCardItem?.submenu!!)
        SubmenuDataSource.setHomeVirtualCareSubmenu(virtualCareSubMenuList)

        return visibleItems.toList()
    }
    @Singleton
    @Provides
    fun provideHomeMenuAdapter(menuUtils: MenuUtils): NewFromRushAdapter {
       return NewFromRushAdapter(menuUtils)
    }
}
