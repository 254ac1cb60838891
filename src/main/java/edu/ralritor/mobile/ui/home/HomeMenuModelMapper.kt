package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.app.AppMenus

class HomeMenuModelMapper {

    /**
     * If menuItems or mainMenuItems is null, the result is a model with an empty list.
     */
    fun transform(appMenu: AppMenus) : HomeMenuModel {
        val mainMenuItems = mutableListOf<HomeMenuModel.HomeMenuItem>()
        appMenu.menuItems?.mainMenuItems?.let {
            for (mainMenuItem in it) {
                // In each Pair, first is whether the item is visible on Android and second is its
                // Android flag.
                val androidVisible = HomeMenuModel.HomeMenuItem.AndroidVisible(
                    isAndroidVisible = mainMenuItem.visibility.android.first,
                    androidFlag = mainMenuItem.visibility.android.second)
                val visibility = HomeMenuModel.HomeMenuItem.Visibility(androidVisible = androidVisible)
                // For every localized text, first is the English text and second is the Arabic
                // text.
                val localizedLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                    enLabel = mainMenuItem.localizedLabel.first, arLabel = mainMenuItem.localizedLabel.second)
                val localizedDescription = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                    enLabel = mainMenuItem.localizedDescription.first, arLabel = mainMenuItem.localizedDescription.second)
                val maintenanceModeMessage = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                    enLabel = mainMenuItem.maintenanceModeMessage.first, arLabel = mainMenuItem.maintenanceModeMessage.second)
                val submenuTitleData = mainMenuItem.submenuTitle?.let {
                    val subMenuLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(enLabel = it.label.first, arLabel = it.label.second)

                    HomeMenuModel.HomeMenuItem.SubMenuTitle(title = it.second, label = subMenuLabel)
                }
                val submenuItems = mutableListOf<HomeMenuModel.HomeMenuItem>()
                // Only one level of nesting is built. Children get a null submenu and a null
                // submenuTitle.
                mainMenuItem.submenu.let {
                    for (subMenuItem in it) {
                        val subMenuAndroidVisible = HomeMenuModel.HomeMenuItem.AndroidVisible(
                            isAndroidVisible = subMenuItem.visibility.android.first,
                            androidFlag = subMenuItem.visibility.android.second
                        )
                        val subMenuVisibility = HomeMenuModel.HomeMenuItem.Visibility(androidVisible = subMenuAndroidVisible)
                        val subMenuLocalizedLabel = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                            enLabel = subMenuItem.localizedLabel.first, arLabel = subMenuItem.localizedLabel.second
                        )
                        val subMenuLocalizedDescription = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                            enLabel = subMenuItem.localizedDescription.first, arLabel = subMenuItem.localizedDescription.second
                        )
                        val subMenuMaintenanceModeMessage = HomeMenuModel.HomeMenuItem.LocalizedLabel(
                            enLabel = subMenuItem.maintenanceModeMessage.first, arLabel = subMenuItem.maintenanceModeMessage.second
                        )
                        // Items always start as non-favorite. The edit screen marks favorites
                        // afterwards by matching action and label.
                        val subMenuItemData = HomeMenuModel.HomeMenuItem(
                            parentId = subMenuItem.id, action = subMenuItem.action,
                            order = subMenuItem.order.toInt(), visibility = subMenuVisibility,
                            label = subMenuItem.label, localizedLabel = subMenuLocalizedLabel,
                            requiredLogin = subMenuItem.requiredLogin.toBoolean(), isBeta = subMenuItem.isBeta,
                            description = subMenuItem.description, localizedDescription = subMenuLocalizedDescription,
                            isFavorite = false, submenuTitle = null, maintenanceMode = subMenuItem.isMaintenanceMode,
                            maintenanceModeMessage = subMenuMaintenanceModeMessage, submenu = null
                        )

                        submenuItems.add(subMenuItemData)
                    }
                }

                // Top-level items keep their submenu title and a submenu list, which is empty when
                // there are no children.
                val mainMenuItemData = HomeMenuModel.HomeMenuItem(
                    parentId = mainMenuItem.id, action = mainMenuItem.action,
                    order = mainMenuItem.order.toInt(), visibility = visibility,
                    label = mainMenuItem.label, localizedLabel = localizedLabel,
                    requiredLogin = mainMenuItem.requiredLogin.toBoolean(), isBeta = mainMenuItem.isBeta,
                    description = mainMenuItem.description, localizedDescription = localizedDescription,
                    isFavorite = false, submenuTitle = submenuTitleData, maintenanceMode = mainMenuItem.isMaintenanceMode,
                    maintenanceModeMessage = maintenanceModeMessage, submenu = submenuItems
                )
                mainMenuItems.add(mainMenuItemData)
            }
        }
        return HomeMenuModel(mainMenuItems = mainMenuItems)
    }
}
