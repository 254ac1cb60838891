package edu.ralritor.mobile.data.mapper.app

import edu.ralritor.mobile.data.remote.model.app.AppMenusEntity
import edu.ralritor.mobile.domain.model.app.AppMenus
import edu.ralritor.mobile.domain.model.app.AppMenus.MenuItems.MainMenuItem

class AppMenusMapper {

    /**
     * Each list is filled inside also, so mapMenuItems has run before the AppMenus constructor
     * receives it. For example, two entity hamburger items and zero main items give a two-item
     * hamburger list and empty main and bottom bar lists.
     */
    fun toDomain(menuEntity: AppMenusEntity): AppMenus {
        return AppMenus(
            menuItems = AppMenus.MenuItems(
                bottomBarMenuItems = ArrayList(),
                hamburgerMenuItems = ArrayList<AppMenus.MenuItems.MainMenuItem>().also { mapMenuItems(menuEntity.menuItems.hamburgerMenuItems, it) },
                mainMenuItems = ArrayList<AppMenus.MenuItems.MainMenuItem>().also { mapMenuItems(menuEntity.menuItems.mainMenuItems, it) }
            )
        )
    }

    // Maps each entity menu item (with its submenus) and appends it to resultList.
    fun mapMenuItems(menuItems: List<AppMenusEntity.MenuItems.MainMenuItem>, resultList: ArrayList<AppMenus.MenuItems.MainMenuItem>) {
        // Items keep the entity's order; nothing here sorts by order or removes duplicate ids, and
        // entries already in resultList stay ahead of the new ones.
        menuItems.forEach {
            // Only a few fields are null-checked. A missing submenuTitle stays null. A null
            // top-level guestEventName or loggedInUserEventName becomes an empty string, while
            // submenu event names are passed through unchanged.
            val item = AppMenus.MenuItems.MainMenuItem(
                action = it.action,
                description = it.description,
                id = it.id,
                label = it.label,
                localizedDescription = MainMenuItem.LocalizedDescription(
                    en = it.localizedDescription.en,
                    es = it.localizedDescription.es
                ),
                localizedLabel = MainMenuItem.LocalizedLabel(
                    en = it.localizedLabel.en,
                    es = it.localizedLabel.es
                ),
                order = it.order,
                requiredLogin = it.requiredLogin,
                submenu = ArrayList<AppMenus.MenuItems.MainMenuItem.Submenu>().apply {
                    // A null submenu list on the entity yields an empty list, so the domain item
                    // always gets a list. Each submenu entry also copies its own visibility flags
                    // and maintenance message.
                    it.submenu?.forEach { submenu ->
                        add(
                            AppMenus.MenuItems.MainMenuItem.Submenu(
                                action = submenu.action,
                                description = submenu.description,
                                id = submenu.id,
                                label = submenu.label,
                                localizedDescription = AppMenus.MenuItems.MainMenuItem.Submenu.LocalizedDescription(
                                    en = submenu.localizedDescription.en,
                                    es = submenu.localizedDescription.es
                                ),
                                localizedLabel = AppMenus.MenuItems.MainMenuItem.Submenu.LocalizedLabel(
                                    en = submenu.localizedLabel.en,
                                    es = submenu.localizedLabel.es
                                ),
                                order = submenu.order,
                                requiredLogin = submenu.requiredLogin,
                                visibility = AppMenus.MenuItems.MainMenuItem.Submenu.Visibility(
                                    android = AppMenus.MenuItems.MainMenuItem.Submenu.Visibility.Android(
                                        visible = submenu.visibility.android.visible,
                                        visibleForGuest = submenu.visibility.android.visibleForGuest
                                    )
                                ),
                                isBeta = submenu.isBeta,
                                maintenanceMode = submenu.maintenanceMode,
                                maintenanceModeMessage = AppMenus.MenuItems.MainMenuItem.Submenu.LocalizedLabel(
                                    en = submenu.maintenanceModeMessage.en,
                                    es = submenu.maintenanceModeMessage.es
                                ),
                                guestEventName = submenu.guestEventName,
                                loggedInUserEventName = submenu.loggedInUserEventName
                            )
                        )
                    }
                },
                submenuTitle = it.submenuTitle?.let { entitySubmenuTitle ->
                    MainMenuItem.SubmenuTitle(
                        localizedSubMenuTitle = MainMenuItem.SubmenuTitle.LocalizedSubMenuTitle(
                            en = entitySubmenuTitle.localizedSubMenuTitle.en,
                            es = entitySubmenuTitle.localizedSubMenuTitle.es
                        ),
                        title = entitySubmenuTitle.title
                    )
                },
                visibility = MainMenuItem.Visibility(
                    android = MainMenuItem.Visibility.Android(
                        visible = it.visibility.android.visible,
                        visibleForGuest = it.visibility.android.visibleForGuest
                    )
                ),
                isBeta = it.isBeta,
                maintenanceMode = it.maintenanceMode,
                maintenanceModeMessage = MainMenuItem.LocalizedLabel(
                    en = it.maintenanceModeMessage.en,
                    es = it.maintenanceModeMessage.es
                ),
                guestEventName = it.guestEventName ?: "",
                loggedInUserEventName = it.loggedInUserEventName ?: ""
            )
            resultList.add(item)
        }
    }
}
