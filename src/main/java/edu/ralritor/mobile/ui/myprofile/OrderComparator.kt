package edu.ralritor.mobile.ui.myprofile

/**
 * Sorts ascending by order. sortedWith is stable, so equal orders keep their positions.
 */
class OrderComparator : Comparator<MyProfileMenusModel.MyProfileMenus> {
    override fun compare(p0: MyProfileMenusModel.MyProfileMenus, p1: MyProfileMenusModel.MyProfileMenus): Int {
        return compareValues(p0.order, p1.order)
    }

}
