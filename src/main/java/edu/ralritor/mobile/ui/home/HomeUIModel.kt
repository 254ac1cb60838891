package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.util.Resource

/**
 * Only favoriteMenuModel and menuJson are required; the other sections may be null.
 */
data class HomeUIModel(
    val pregnancyStatus: Resource?,
    val favoriteMenuModel: Resource,
    val newFromRushModel: Resource?,
    val locationFromRushModel: Resource?,
    val menuJson: Resource
)
