/*
 * Sorts menu items by their order text, numerically when both values parse as Long, otherwise as
 * strings with null first.
 */
package edu.ralritor.mobile.ui.myprofile

class OrderComparator : Comparator<MyProfileMenusModel.MyProfileMenus> {
    override fun compare(p0: MyProfileMenusModel.MyProfileMenus, p1: MyProfileMenusModel.MyProfileMenus): Int {
        val n0 = p0.order?.toLongOrNull()
        val n1 = p1.order?.toLongOrNull()
        if (n0 != null && n1 != null) return n0.compareTo(n1)
        return compareValues(p0.order, p1.order)
    }

}
