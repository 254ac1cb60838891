/*
 * Turns a domain FavoriteInfo into the UI's FavoriteModel by copying its list of doctor NPIs.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.FavoriteInfo

class FavoriteInfoMapper {

    fun toFavoriteModel(favoriteInfo: FavoriteInfo) = FavoriteModel(doctorNPIs = favoriteInfo.doctorNPIs)
}
