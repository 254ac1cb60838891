package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.SCAnatomicDetailsListEntity
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicDetailsListInfo

/**
 * Mapper to convert between [AnatomicDetailsListInfo] and [SCAnatomicDetailsListEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SCAnatomicDetailsListMapper {

    /**
     * Convert [SCAnatomicDetailsListEntity] to [AnatomicDetailsListInfo]
     * @param anatomicDetailsListEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapAnatomicDetailsList(anatomicDetailsListEntity:SCAnatomicDetailsListEntity): AnatomicDetailsListInfo {
        // All eighteen values are positional. Neighbours such as minAgeDays and maxAgeDays, or
        // bodyRegionOrder and bodyPartOrder, must not be swapped, so keep the order in step with
        // the AnatomicDetailsListInfo constructor.
        return AnatomicDetailsListInfo(
            anatomicDetailsListEntity.BodyPartId,
            anatomicDetailsListEntity.BodyRegionOrder,
            anatomicDetailsListEntity.BodyRegion,
            anatomicDetailsListEntity.BodyRegionLocalized,
            anatomicDetailsListEntity.BodyPartOrder,
            anatomicDetailsListEntity.BodyPart,
            anatomicDetailsListEntity.BodyPartLocalized,
            anatomicDetailsListEntity.Gender,
            anatomicDetailsListEntity.ConceptId,
            anatomicDetailsListEntity.Title,
            anatomicDetailsListEntity.TitlePlainLanguage,
            anatomicDetailsListEntity.TitleLocalized,
            anatomicDetailsListEntity.ICD10,
            anatomicDetailsListEntity.SNOMED,
            anatomicDetailsListEntity.MinAgeDays,
            anatomicDetailsListEntity.MaxAgeDays,
            anatomicDetailsListEntity.ResultStatus,
            anatomicDetailsListEntity.ResultStatusDescription
        )
    }
}
