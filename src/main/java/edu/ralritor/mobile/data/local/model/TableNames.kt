package edu.ralritor.mobile.data.local.model

/**
 * Table names of the app's Room entities, shared by the entities and the DAO queries.
 */
object TableNames {
    const val GUEST_INFO = "guest"
    const val FAVORITE_INFO = "fav_list"
    const val CREDENTIALS = "credentials"
    const val FAVORITE_MENU = "favorite_menu"
    const val APP_MENUS = "menus"
    const val STATE = "state"
    const val NEWS = "news"
    const val LOCATIONS = "locations"
    const val FOOD_OPTIONS_CATEGORIES = "foodoptionscategories"
}
