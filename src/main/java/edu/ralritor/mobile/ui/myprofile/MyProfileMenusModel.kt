/*
 * Immutable shape of the profile menu: each entry carries its action code, labels in English and
 * Spanish, an order string and Android visibility flags, one of them for guests.
 */
package edu.ralritor.mobile.ui.myprofile

data class MyProfileMenusModel(
    val myProfileMenus: List<MyProfileMenus>
) {

    data class MyProfileMenus(
        val id: String,
        val action: Int,
        val description: String,
        val label: String,
        val localizedLabel: LocalizedLabel,
        val order: String,
        val visibility: Visibility
    ) {

        data class LocalizedLabel(
            val en: String,
            val es: String
        )

        data class Visibility(
            val android: Android
        ) {

            data class Android(
                val visible: Boolean,
                val visibleForGuest: Boolean
            )
        }
    }
}
