/*
 * Converts one domain AnatomicDetailsListInfo into the UI-layer AnatomicDetailsModel by copying
 * all eighteen fields one-for-one, with no filtering, defaulting or reformatting.
 * AnatomicDetailsViewModel creates a fresh mapper for each list item and calls toModel on it.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicDetailsListInfo

class AnatomicDetailsMapper {

    /**
     * Every value is passed by name, so a change in the order of the model's constructor
     * parameters cannot mix up fields. The constructor has no default values, so a new model field
     * must also be added here or this call stops compiling.
     */
    fun toModel(anatomicDetailsListInfo: AnatomicDetailsListInfo): AnatomicDetailsModel {
        return AnatomicDetailsModel(
            bodyPartId = anatomicDetailsListInfo.bodyPartId,
            bodyRegionOrder = anatomicDetailsListInfo.bodyRegionOrder,
            bodyRegion = anatomicDetailsListInfo.bodyRegion,
            bodyRegionLocalized = anatomicDetailsListInfo.bodyRegionLocalized,
            bodyPartOrder = anatomicDetailsListInfo.bodyPartOrder,
            bodyPart = anatomicDetailsListInfo.bodyPart,
            bodyPartLocalized = anatomicDetailsListInfo.bodyPartLocalized,
            gender = anatomicDetailsListInfo.gender,
            conceptId = anatomicDetailsListInfo.conceptId,
            title = anatomicDetailsListInfo.title,
            titlePlainLanguage = anatomicDetailsListInfo.titlePlainLanguage,
            titleLocalized = anatomicDetailsListInfo.titleLocalized,
            icd10 = anatomicDetailsListInfo.icd10,
            snomed = anatomicDetailsListInfo.snomed,
            minAgeDays = anatomicDetailsListInfo.minAgeDays,
            maxAgeDays = anatomicDetailsListInfo.maxAgeDays,
            resultStatus = anatomicDetailsListInfo.resultStatus,
            resultStatusDescription = anatomicDetailsListInfo.resultStatusDescription
        )
    }
}
