/*
 * Builds the profile menu model from the app menu data. It copies the submenu of the profile
 * entry, field by field, into the UI model types.
 */
package edu.ralritor.mobile.ui.myprofile

import edu.ralritor.mobile.domain.model.app.AppMenus
import edu.ralritor.mobile.ui.home.DrawerMenuItems

class MyProfileMenusModelMapper {
    fun transform(appMenu: AppMenus) : MyProfileMenusModel {

        // Takes the first main menu item whose action equals the PROFILE value; if two items
        // matched, only the first one's submenu would be used.
        val myprofileItems = appMenu.menuItems?.mainMenuItems?.firstOrNull { it.action == DrawerMenuItems.DrawerMenuItem.ACTION.PROFILE.value }
        val myProfileMenuItemList = mutableListOf<MyProfileMenusModel.MyProfileMenus>()

            // A missing menu, main item list, profile item or submenu leaves the list empty rather
            // than failing. Entries keep their source order, with no sorting or visibility
            // filtering.
            myprofileItems?.submenu?.let {
                for (mappedSubmenuItem in it) {
                    myProfileMenuItemList.add(
                        MyProfileMenusModel.MyProfileMenus(
                            id = mappedSubmenuItem.id,
                            action = mappedSubmenuItem.action,
                            description = mappedSubmenuItem.description,
                            label = mappedSubmenuItem.label,
                            localizedLabel = MyProfileMenusModel.MyProfileMenus.LocalizedLabel(
                                mappedSubmenuItem.localizedLabel.en,
                                mappedSubmenuItem.localizedLabel.es
                            ),
                            order = mappedSubmenuItem.order,
                            visibility = MyProfileMenusModel.MyProfileMenus.Visibility(
                                android = MyProfileMenusModel.MyProfileMenus.Visibility.Android(
                                    visible = mappedSubmenuItem.visibility.android.visible,
                                    visibleForGuest = mappedSubmenuItem.visibility.android.visibleForGuest
                                )
                            )

                        )
                    )
                }
        }
        return MyProfileMenusModel(
            myProfileMenus = myProfileMenuItemList,
        )
    }
}
