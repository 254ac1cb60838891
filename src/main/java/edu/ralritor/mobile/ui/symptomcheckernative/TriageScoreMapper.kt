/*
 * Converts a domain TriageScoreInfo into the SCCalculateTriageScoreModel used by the symptom
 * checker screens. It copies each field and rebuilds the menu items as MenuItem objects.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.TriageMenuItem
import edu.ralritor.mobile.domain.model.symptomchecker.TriageScoreInfo

class TriageScoreMapper {

    fun map(scoreInfo: TriageScoreInfo): SCCalculateTriageScoreModel {
        val menuItems = arrayListOf<MenuItem>()
        scoreInfo.menuItems.forEach {
            // Each menu item is cast to TriageMenuItem so its Identifier and Weight can be read.
            // An element of any other type throws ClassCastException here.
            it as TriageMenuItem
            menuItems.add(MenuItem(it.Identifier, it.Weight))
        }
        // Arguments are positional, so their order must match the model's constructor parameters.
        // Where neighbouring parameters share a type, a reordering would still compile and swap
        // their values.
        return SCCalculateTriageScoreModel(
                scoreInfo.triageRatingNumeric,
                scoreInfo.triageRatingMainNumeric,
                scoreInfo.triageRatingColorImgUrl,
                scoreInfo.triageRatingSeekCareTitle,
                scoreInfo.triageRatingSeekCareTitleLocalized,
                scoreInfo.triageRatingCallDoctorTitle,
                scoreInfo.triageRatingCallDoctorTitleLocalized,
                scoreInfo.recommendedCare,
                scoreInfo.recommendedCareLocalized,
                scoreInfo.recommendedCareLocationCode,
                scoreInfo.recommendedCareLocationDesc,
                scoreInfo.recommendedCareLocationDescLocalized,
                scoreInfo.recommendedCareLocationTiming,
                scoreInfo.recommendedCareLocationTimingLocalized,
                scoreInfo.recommendedCareLocationCost4,
                scoreInfo.primaryCcc,
                scoreInfo.resultStatus,
                scoreInfo.resultStatusDescription,
                menuItems
        )
    }
}
