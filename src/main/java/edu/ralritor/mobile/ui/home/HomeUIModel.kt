/*
 * Holds the home screen's state as Resource-wrapped parts; pregnancy status, news and location may
 * be null, while favorite menus and menu JSON are always present.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.pregnancy.PregnancyStatus
import edu.ralritor.mobile.util.Resource

data class HomeUIModel(
    val pregnancyStatus: Resource<PregnancyStatus>?,
    val favoriteMenuModel: Resource<FavoriteMenuModel>,
    val newFromRushModel: Resource<NewFromRushModel>?,
    val locationFromRushModel: Resource<LocationFromRushModel>?,
    val menuJson: Resource<Any>
)
