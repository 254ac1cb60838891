/*
 * Copies a ProviderSearchParamModel field by field into a ProviderSearchParam. clinicalAreas,
 * pageSize and pageNumber go into the lower-case names clinicalarea, pagesize and pagenumber. No
 * value is changed or checked along the way.
 */
package edu.ralritor.mobile.ui.searchdoctor

class ProviderSearchParamMapper {

    fun toParam(searchParamEntity: ProviderSearchParamModel): ProviderSearchParam {
        return ProviderSearchParam(
            keyword = searchParamEntity.keyword,
            gender = searchParamEntity.gender,
            languages = searchParamEntity.languages,
            insurances = searchParamEntity.insurances,
            clinicalarea = searchParamEntity.clinicalAreas,
            npis = searchParamEntity.npis,
            pagesize = searchParamEntity.pageSize,
            pagenumber = searchParamEntity.pageNumber,
            isFromCOVIDFlow = searchParamEntity.isFromCOVIDFlow)
    }
}
