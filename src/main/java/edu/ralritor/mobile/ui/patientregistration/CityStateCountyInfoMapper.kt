/*
 * Copies each city, county, state and abbreviation record into a UI model, keeping the input
 * order.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.CityStateCountyInfo

class CityStateCountyInfoMapper {
    fun toModels(cityStateCountyInfoList: List<CityStateCountyInfo>): List<CityStateCountyInfoModel> {
        val cityStateCountyInfoModelList: MutableList<CityStateCountyInfoModel> = mutableListOf()
        // An empty input list yields an empty result list.
        cityStateCountyInfoList.forEach { cityStateCountyInfo ->
            with(cityStateCountyInfo) {
                // Arguments are positional, so their order must match the model constructor's
                // parameter order.
                cityStateCountyInfoModelList.add(CityStateCountyInfoModel(city, county, state, stateAbbreviation))
            }
        }
        return cityStateCountyInfoModelList
    }
}
