package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.util.Resource

/**
 * Only favoriteMenuModel and menuJson are required; the other sections may be null.
 */
data class HomeUIModel(
    val pregnancyStatus: Resource<Any>?,
    val favoriteMenuModel: Resource<Any>,
    val newFromRushModel: Resource<Any>?,
    val locationFromRushModel: Resource<Any>?,
    val menuJson: Resource<Any>
)
