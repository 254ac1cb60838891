package edu.ralritor.mobile.ui.home

import androidx.annotation.Keep

@Keep
data class DrawerMenuItems(
    val drawerMenuItems: List<DrawerMenuItem>
) {

    @Keep
    data class DrawerMenuItem(
        val id: String,
        val action: Int,
        val label: String,
        var localizedLabel: LocalizedLabel,
        val order: Int,
        val visible: Boolean,
        val requiredLogin: Boolean
    ) : Comparable<DrawerMenuItem> {

        /**
         * value is the numeric action code from the menu data, not the ordinal; codes are neither
         * in declared order nor contiguous.
         */
        enum class ACTION(val value: Int) {
            NEW_FROM_RUSH(12),
            ABOUT_RUSH(0),
            CHANGE_PATIENT(1),
            REPORT_BUG(2),
            TURN_ON_HELP(3),
            UPDATE_MY_CHART_SETTINGS(4),
            TERMS_AND_CONDITIONS(5),
            SHARE_EVERY_WHERE(6),
            SPANISH(7),
            LOGIN(8),
            PROFILE(10),
            LOGOUT(13),
            DIRECTIONS(17),
            TODO(14),
            MY_HEALTH_RECORD(15),
            EDUCATION(16);
        }

        /**
         * Compares this object with the specified object for order. Returns zero if this object is equal
         * to the specified [other] object, a negative number if it's less than [other], or a positive number
         * if it's greater than [other].
         */
        override fun compareTo(other: DrawerMenuItem): Int {
            // Sorts ascending by order: items with order 1 and 3 give 1 - 3 = -2, so order 1 comes
            // first.
            return order - other.order
        }

        @Keep
        data class LocalizedLabel(
            val en: String,
            val es: String
        )

    }
}
