/*
 * Converts the domain AppMenus tree into a HomeMenuModel of HomeMenuItem values. Each main item
 * and each of its submenu items are copied field by field, and the visibility, label, description
 * and maintenance texts are rebuilt as nested en/es and Android visibility objects. Only two
 * levels come out: main items carry a submenu list, and submenu items carry none. Every item
 * starts with isFavorite false, to be flagged later by the favorites screen. Main items keep their
 * source order, because nothing here sorts by the order field.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.app.AppMenus

class HomeMenuModelMapper {

    fun transform(appMenu: AppMenus) : HomeMenuModel {
        val mainMenuItems = mutableListOf<HomeMenuModel.HomeMenuItem>()
        // If menuItems or mainMenuItems is null, the loop is skipped and the result is a model
        // with an empty item list.
        appMenu.menuItems?.mainMenuItems?.let {
            for (mainMenuItem in it) {
                val androidVisible = HomeMenuModel.HomeMenuItem.AndroidVisible(
                    visible = mainMenuItem.visibility.android.visible,
                    visibleForGuest = mainMenuItem.visibility.android.visibleForGuest)
                val visibility = HomeMenuModel.HomeMenuItem.Visibility(android = androidVisible)
                val localizedLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                    en = mainMenuItem.localizedLabel.en, es = mainMenuItem.localizedLabel.es)
                val localizedDescription = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                    en = mainMenuItem.localizedDescription.en, es = mainMenuItem.localizedDescription.es)
                val maintenanceModeMessage = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                    en = mainMenuItem.maintenanceModeMessage.en, es = mainMenuItem.maintenanceModeMessage.es)
                // A main item without a submenuTitle maps to a null SubMenuTitle; otherwise the
                // title and its en/es texts are copied.
                val submenuTitleData = mainMenuItem.submenuTitle?.let {
                    val subMenuLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(en = it.localizedSubMenuTitle.en, es = it.localizedSubMenuTitle.es)

                    HomeMenuModel.HomeMenuItem.SubMenuTitle(title = it.title, localizedSubMenuTitle = subMenuLabel)
                }
                val submenuItems = mutableListOf<HomeMenuModel.HomeMenuItem>()
                // The source submenu is used as non-null, so every main item gets a submenu list,
                // which is empty when the source has no children.
                mainMenuItem.submenu.let {
                    for (subMenuItem in it) {
                        val subMenuAndroidVisible = HomeMenuModel.HomeMenuItem.AndroidVisible(
                            visible = subMenuItem.visibility.android.visible,
                            visibleForGuest = subMenuItem.visibility.android.visibleForGuest
                        )
                        val subMenuVisibility = HomeMenuModel.HomeMenuItem.Visibility(android = subMenuAndroidVisible)
                        val subMenuLocalizedLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                            en = subMenuItem.localizedLabel.en, es = subMenuItem.localizedLabel.es
                        )
                        val subMenuLocalizedDescription = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                            en = subMenuItem.localizedDescription.en, es = subMenuItem.localizedDescription.es
                        )
                        val subMenuMaintenanceModeMessage = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                            en = subMenuItem.maintenanceModeMessage.en, es = subMenuItem.maintenanceModeMessage.es
                        )
                        // Children get null for both submenuTitle and submenu, which keeps the
                        // tree at two levels; setFavoriteState relies on this shape when it
                        // searches one submenu level.
                        val subMenuItemData = HomeMenuModel.HomeMenuItem(
                            id = subMenuItem.id, action = subMenuItem.action,
                            order = subMenuItem.order.toInt(), visibility = subMenuVisibility,
                            label = subMenuItem.label, localizedLabel = subMenuLocalizedLabel,
                            requiredLogin = subMenuItem.requiredLogin.toBoolean(), isBeta = subMenuItem.isBeta,
                            description = subMenuItem.description, localizedDescription = subMenuLocalizedDescription,
                            isFavorite = false, submenuTitle = null, maintenanceMode = subMenuItem.maintenanceMode,
                            maintenanceModeMessage = subMenuMaintenanceModeMessage, submenu = null
                        )

                        submenuItems.add(subMenuItemData)
                    }
                }

                // The main item takes the submenu title and the children built above, in the same
                // order as the source submenu.
                val mainMenuItemData = HomeMenuModel.HomeMenuItem(
                    id = mainMenuItem.id, action = mainMenuItem.action,
                    order = mainMenuItem.order.toInt(), visibility = visibility,
                    label = mainMenuItem.label, localizedLabel = localizedLabel,
                    requiredLogin = mainMenuItem.requiredLogin.toBoolean(), isBeta = mainMenuItem.isBeta,
                    description = mainMenuItem.description, localizedDescription = localizedDescription,
                    isFavorite = false, submenuTitle = submenuTitleData, maintenanceMode = mainMenuItem.maintenanceMode,
                    maintenanceModeMessage = maintenanceModeMessage, submenu = submenuItems
                )
                mainMenuItems.add(mainMenuItemData)
            }
        }
        // The items keep the order of mainMenuItems in the source.
        return HomeMenuModel(items = mainMenuItems)
    }
}
