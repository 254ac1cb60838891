/*
 * Converts the AppMenus domain model into DrawerMenuItems. It builds one item for each hamburger
 * menu entry and copies labels, action, visibility and login requirement.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.app.AppMenus
import edu.ralritor.mobile.ui.home.DrawerMenuItems.DrawerMenuItem
import edu.ralritor.mobile.ui.home.DrawerMenuItems.DrawerMenuItem.LocalizedLabel

class DrawerMenuItemsMapper {

    fun transform(appMenu: AppMenus): DrawerMenuItems {
        val drawerMenuItemList = arrayListOf<DrawerMenuItem>()
        // If menuItems or hamburgerMenuItems is null, the loop is skipped and an empty list is
        // returned.
        appMenu.menuItems?.hamburgerMenuItems?.forEach { it ->
            val localizedLabel = LocalizedLabel(it.localizedLabel.en, it.localizedLabel.es)
            val drawerMenuItem = DrawerMenuItem(
                it.id,
                it.action,
                it.label,
                localizedLabel,
                it.order.toInt(),
                it.visibility.android.visible,
                it.requiredLogin.toBoolean()
            )
            // Items keep their source order. Nothing here sorts them by order.
            drawerMenuItemList.add(drawerMenuItem)
        }
        return DrawerMenuItems(drawerMenuItemList)
    }
}
