package edu.ralritor.mobile.ui.home

/**
 * Stores the home grid's group items and their submenus (health, directions and virtual care) where
 * the home screens read them (HomeFragment's companion).
 */
object SubmenuDataSource {
    fun setHomeHealthMenuItem(item: HomeMenuModel.HomeMenuItem) {
        HomeFragment.homeHealthMenuItem = item
    }

    fun setHomeHealthSubmenu(submenu: ArrayList<HomeMenuModel.HomeMenuItem>) {
        HomeFragment.homeHealthSubmenu = submenu
    }

    fun setHomeVirtualCareMenuItem(item: HomeMenuModel.HomeMenuItem) {
        HomeFragment.homeCareMenuItem = item
    }

    fun setHomeWellnessSubmenu(submenu: ArrayList<HomeMenuModel.HomeMenuItem>) {
        HomeFragment.homeCareSubmenu = submenu
    }

    fun setHomeVirtualCareSubmenu(submenu: ArrayList<HomeMenuModel.HomeMenuItem>) {
        HomeFragment.homeVirtualCareSubmenu = submenu
    }

    fun getVirtualCareForSubmenu(): ArrayList<HomeMenuModel.HomeMenuItem> = HomeFragment.homeVirtualCareSubmenu

    /** The tag under which the registration screens show their loading fragment. */
    fun fragmentTag(): String = edu.ralritor.mobile.ui.patientregistration.LoadingFragment.TAG
}
