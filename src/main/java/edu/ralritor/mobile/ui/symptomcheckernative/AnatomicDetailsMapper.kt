package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicDetailsListInfo

class AnatomicDetailsMapper {

    /**
     * Named arguments keep each value bound to its field. Many parameters share String or Int
     * types, so a positional mix-up would compile and swap values silently. Every field is copied
     * as returned, with no defaults or conversion.
     */
    fun toModel(anatomicDetailsListInfo: AnatomicDetailsListInfo): AnatomicDetailsModel {
        return AnatomicDetailsModel(
            bodyPartId = anatomicDetailsListInfo.getBodyPartId(),
            bodyRegionOrder = anatomicDetailsListInfo.getBodyRegionOrder(),
            bodyRegion = anatomicDetailsListInfo.getBodyRegion(),
            bodyRegionLocalized = anatomicDetailsListInfo.getBodyRegionLocalized(),
            bodyPartOrder = anatomicDetailsListInfo.getBodyPartOrder(),
            bodyPart = anatomicDetailsListInfo.getBodyPart(),
            bodyPartLocalized = anatomicDetailsListInfo.getBodyPartLocalized(),
            gender = anatomicDetailsListInfo.getGender(),
            conceptId = anatomicDetailsListInfo.getConceptId(),
            title = anatomicDetailsListInfo.getTitle(),
            titlePlainLanguage = anatomicDetailsListInfo.getTitlePlainLanguage(),
            titleLocalized = anatomicDetailsListInfo.getTitleLocalized(),
            icd10 = anatomicDetailsListInfo.getIcd10(),
            snomed = anatomicDetailsListInfo.getSnomed(),
            minAgeDays = anatomicDetailsListInfo.getMinAgeDays(),
            maxAgeDays = anatomicDetailsListInfo.getMaxAgeDays(),
            resultStatus = anatomicDetailsListInfo.getResultStatus(),
            resultStatusDescription = anatomicDetailsListInfo.getResultStatusDescription()
        )
    }
}
