/*
 * Converts a triage score response entity into TriageScoreInfo. The menu items are rebuilt as
 * TriageMenuItem objects, and every other rating and recommended-care field is copied through
 * unchanged.
 */
package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.SCCalculateTriageScoreEntity
import edu.ralritor.mobile.domain.model.symptomchecker.TriageMenuItem
import edu.ralritor.mobile.domain.model.symptomchecker.TriageScoreInfo

/**
 * Mapper to convert between [TriageScoreInfo] and [SCCalculateTriageScoreEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SCCalculateTriageScoreMapper {
    /**
     * Convert [SCCalculateTriageScoreEntity] to [TriageScoreInfo]
     *
     * @param scoreInfo Entity from data layer
     * @return Model for domain layer
     */
    fun mapTriageScore(scoreInfo: SCCalculateTriageScoreEntity): TriageScoreInfo {
        // Each menu item keeps only its Identifier and Weight, and the list keeps the entity's
        // order; an empty MenuItems list gives an empty list.
        val menuItemList =  ArrayList<TriageMenuItem>()
        for ( menuItem in scoreInfo.MenuItems){
            val menuItem1 = TriageMenuItem(
                menuItem.Identifier,
                menuItem.Weight
            )
            menuItemList.add(menuItem1)
        }
        // Nineteen arguments are passed by position, with the built menu list last, so the order
        // must follow the TriageScoreInfo constructor. Two adjacent fields of the same type placed
        // in swapped order would compile and silently land in the wrong properties.
        return TriageScoreInfo(
            scoreInfo.TriageRatingNumeric,
            scoreInfo.TriageRatingMainNumeric,
            scoreInfo.TriageRatingColorImgURL,
            scoreInfo.TriageRatingSeekCareTitle,
            scoreInfo.TriageRatingSeekCareTitleLocalized,
            scoreInfo.TriageRatingCallDoctorTitle,
            scoreInfo.TriageRatingCallDoctorTitleLocalized,
            scoreInfo.RecommendedCare,
            scoreInfo.RecommendedCareLocalized,
            scoreInfo.RecommendedCare_LocationCode,
            scoreInfo.RecommendedCare_LocationDesc,
            scoreInfo.RecommendedCare_LocationDesc_Localized,
            scoreInfo.RecommendedCare_LocationTiming,
            scoreInfo.RecommendedCare_LocationTiming_Localized,
            scoreInfo.RecommendedCare_LocationCost4,
            scoreInfo.PrimaryCCC,
            scoreInfo.ResultStatus,
            scoreInfo.ResultStatusDescription,
            menuItemList
        )
    }
}
