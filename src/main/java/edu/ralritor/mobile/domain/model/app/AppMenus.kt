/*
 * Gson maps the app's menu configuration JSON onto these nested read-only data classes, matching
 * each property to the key in its SerializedName. A root object holds three lists, and each menu
 * entry carries English and Spanish text, Android visibility flags, a maintenance flag and an
 * optional list of child entries. Gson fills fields by reflection, so Kotlin non-null types are
 * not checked against missing keys.
 */
package edu.ralritor.mobile.domain.model.app

import com.google.gson.annotations.SerializedName

data class AppMenus(
	@SerializedName("menuItems") val menuItems: MenuItems?
) {
	data class MenuItems(
		@SerializedName("bottomBarMenuItems") val bottomBarMenuItems: List<Any>,
		@SerializedName("hamburgerMenuItems") val hamburgerMenuItems: List<MainMenuItem>,
		@SerializedName("mainMenuItems") val mainMenuItems: List<MainMenuItem>
	) {
		/**
		 * Serves both the hamburger and main menu lists.
		 */
		data class MainMenuItem(
			@SerializedName("action") val action: Int,
			@SerializedName("description") val description: String,
			@SerializedName("id") val id: String,
			@SerializedName("label") val label: String,
			@SerializedName("localizedDescription") val localizedDescription: LocalizedDescription,
			@SerializedName("localizedLabel") val localizedLabel: LocalizedLabel,
			@SerializedName("order") val order: String,
			@SerializedName("requiredLogin") val requiredLogin: String,
			@SerializedName("submenu") val submenu: List<Submenu>,
			@SerializedName("submenuTitle") val submenuTitle: SubmenuTitle?,
			@SerializedName("visibility") val visibility: Visibility,
			@SerializedName("isBeta") val isBeta: Boolean,
			@SerializedName("maintenanceMode") val maintenanceMode: Boolean,
			@SerializedName("maintenanceModeMessage") val maintenanceModeMessage: LocalizedLabel,
			@SerializedName("guestEventName") val guestEventName: String?,
			@SerializedName("loggedInUserEventName") val loggedInUserEventName: String?
		) {
			data class LocalizedDescription(
				@SerializedName("en") val en: String,
				@SerializedName("es") val es: String
			)

			data class LocalizedLabel(
				@SerializedName("en") val en: String,
				@SerializedName("es") val es: String
			)

			/**
			 * Repeats the parent entry's fields except submenu and submenuTitle, so children nest
			 * only one level deep.
			 */
			data class Submenu(
				@SerializedName("action") val action: Int,
				@SerializedName("description") val description: String,
				@SerializedName("id") val id: String,
				@SerializedName("label") val label: String,
				@SerializedName("localizedDescription") val localizedDescription: LocalizedDescription,
				@SerializedName("localizedLabel") val localizedLabel: LocalizedLabel,
				@SerializedName("order") val order: String,
				@SerializedName("requiredLogin") val requiredLogin: String,
				@SerializedName("visibility") val visibility: Visibility,
				@SerializedName("isBeta") val isBeta: Boolean,
				@SerializedName("maintenanceMode") val maintenanceMode: Boolean,
				@SerializedName("maintenanceModeMessage") val maintenanceModeMessage: LocalizedLabel,
				@SerializedName("guestEventName") val guestEventName: String?,
				@SerializedName("loggedInUserEventName") val loggedInUserEventName: String?
			) {
				data class LocalizedDescription(
					@SerializedName("en") val en: String,
					@SerializedName("es") val es: String
				)

				data class LocalizedLabel(
					@SerializedName("en") val en: String,
					@SerializedName("es") val es: String
				)

				data class Visibility(
					@SerializedName("android") val android: Android
				) {
					data class Android(
						@SerializedName("visible") val visible: Boolean,
						@SerializedName("visibleForGuest") val visibleForGuest: Boolean
					)
				}
			}

			data class SubmenuTitle(
				@SerializedName("localizedSubMenuTitle") val localizedSubMenuTitle: LocalizedSubMenuTitle,
				@SerializedName("title") val title: String
			) {
				data class LocalizedSubMenuTitle(
					@SerializedName("en") val en: String,
					@SerializedName("es") val es: String
				)
			}

			data class Visibility(
				@SerializedName("android") val android: Android
			) {
				data class Android(
					@SerializedName("visible") val visible: Boolean,
					@SerializedName("visibleForGuest") val visibleForGuest: Boolean
				)
			}
		}
	}
}
