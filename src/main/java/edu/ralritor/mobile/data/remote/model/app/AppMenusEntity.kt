/*
 * Describes the menu configuration JSON that Gson reads into immutable Kotlin data classes, with
 * each property's @SerializedName matching one JSON key so properties can be renamed without
 * changing the mapping. The root holds one MenuItems object with three lists, and the main and
 * hamburger lists share the MainMenuItem type, which can nest one level of Submenu entries.
 * User-facing text comes as English and Spanish pairs, and visibility is given per platform with
 * separate flags for guests. Data only flows from parsed JSON into these fields, since the classes
 * contain no logic.
 */
package edu.ralritor.mobile.data.remote.model.app

import com.google.gson.annotations.SerializedName

/**
 * Top-level type Gson targets; the JSON root must hold a "menuItems" object.
 */
data class AppMenusEntity(
    @SerializedName("menuItems")
    val menuItems: MenuItems
) {
    /**
     * Elements of bottomBarMenuItems are untyped, so Gson fills the list with its generic map,
     * list, string, number or boolean values, and readers must check and cast each element.
     */
    data class MenuItems(
        @SerializedName("bottomBarMenuItems")
        val bottomBarMenuItems: List<Any>,
        @SerializedName("hamburgerMenuItems")
        val hamburgerMenuItems: List<MainMenuItem>,
        @SerializedName("mainMenuItems")
        val mainMenuItems: List<MainMenuItem>
    ) {
        /**
         * submenu and submenuTitle are nullable because an entry may have no children. order and
         * requiredLogin arrive as text, so comparing order values directly is lexical ("10" sorts
         * before "9") and they must be parsed before any numeric sort.
         */
        data class MainMenuItem(
            @SerializedName("action")
            val action: Int,
            @SerializedName("description")
            val description: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("label")
            val label: String,
            @SerializedName("localizedDescription")
            val localizedDescription: LocalizedDescription,
            @SerializedName("localizedLabel")
            val localizedLabel: LocalizedLabel,
            @SerializedName("order")
            val order: String,
            @SerializedName("requiredLogin")
            val requiredLogin: String,
            @SerializedName("submenu")
            val submenu: List<Submenu>?,
            @SerializedName("submenuTitle")
            val submenuTitle: SubmenuTitle?,
            @SerializedName("visibility")
            val visibility: Visibility,
            @SerializedName("isBeta")
            val isBeta: Boolean,
            @SerializedName("maintenanceMode")
            val maintenanceMode: Boolean,
            @SerializedName("maintenanceModeMessage")
            val maintenanceModeMessage: LocalizedLabel,
            @SerializedName("guestEventName")
            val guestEventName: String?,
            @SerializedName("loggedInUserEventName")
            val loggedInUserEventName: String?
        ) {
            /**
             * Same en/es shape as LocalizedLabel but a separate type, so a value of one cannot be
             * passed where the other is expected.
             */
            data class LocalizedDescription(
                @SerializedName("en")
                val en: String,
                @SerializedName("es")
                val es: String
            )

            data class LocalizedLabel(
                @SerializedName("en")
                val en: String,
                @SerializedName("es")
                val es: String
            )

            /**
             * Mirrors MainMenuItem without submenu or submenuTitle, so nesting stops here. Inside
             * this class the names LocalizedDescription, LocalizedLabel and Visibility resolve to
             * the classes nested below, not to MainMenuItem's, so data moved between the two
             * levels has to be copied field by field.
             */
            data class Submenu(
                @SerializedName("action")
                val action: Int,
                @SerializedName("description")
                val description: String,
                @SerializedName("id")
                val id: String,
                @SerializedName("label")
                val label: String,
                @SerializedName("localizedDescription")
                val localizedDescription: LocalizedDescription,
                @SerializedName("localizedLabel")
                val localizedLabel: LocalizedLabel,
                @SerializedName("order")
                val order: String,
                @SerializedName("requiredLogin")
                val requiredLogin: String,
                @SerializedName("visibility")
                val visibility: Visibility,
                @SerializedName("isBeta")
                val isBeta: Boolean,
                @SerializedName("maintenanceMode")
                val maintenanceMode: Boolean,
                @SerializedName("maintenanceModeMessage")
                val maintenanceModeMessage: LocalizedLabel,
                @SerializedName("guestEventName")
                val guestEventName: String?,
                @SerializedName("loggedInUserEventName")
                val loggedInUserEventName: String?
            ) {
                data class LocalizedDescription(
                    @SerializedName("en")
                    val en: String,
                    @SerializedName("es")
                    val es: String
                )

                data class LocalizedLabel(
                    @SerializedName("en")
                    val en: String,
                    @SerializedName("es")
                    val es: String
                )

                // Only the "android" key is mapped; Gson skips any other platform keys because no
                // property matches them.
                data class Visibility(
                    @SerializedName("android")
                    val android: Android
                ) {
                    data class Android(
                        @SerializedName("visible")
                        val visible: Boolean,
                        @SerializedName("visibleForGuest")
                        val visibleForGuest: Boolean
                    )
                }
            }

            /**
             * Heading shown above a submenu: a plain title plus its en/es variants.
             */
            data class SubmenuTitle(
                @SerializedName("localizedSubMenuTitle")
                val localizedSubMenuTitle: LocalizedSubMenuTitle,
                @SerializedName("title")
                val title: String
            ) {
                data class LocalizedSubMenuTitle(
                    @SerializedName("en")
                    val en: String,
                    @SerializedName("es")
                    val es: String
                )
            }

            /**
             * visible and visibleForGuest are kept as two raw flags from the JSON, and nothing in
             * this model combines them into a single answer.
             */
            data class Visibility(
                @SerializedName("android")
                val android: Android
            ) {
                data class Android(
                    @SerializedName("visible")
                    val visible: Boolean,
                    @SerializedName("visibleForGuest")
                    val visibleForGuest: Boolean
                )
            }
        }
    }
}
