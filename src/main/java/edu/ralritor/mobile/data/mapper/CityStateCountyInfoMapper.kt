/*
 * Converts a list of remote city, state and county entities into domain CityStateCountyInfo
 * objects, one per entry.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.CityStateCountyInfoEntity
import edu.ralritor.mobile.domain.model.CityStateCountyInfo

class CityStateCountyInfoMapper {
    fun toDomain(cityStateCountyInfoEntityList: List<CityStateCountyInfoEntity>): List<CityStateCountyInfo> {
        // The result is a new list of the same size in input order; an empty input gives an empty
        // list, and all four fields are copied unchanged.
        return mutableListOf<CityStateCountyInfo>().apply {
            cityStateCountyInfoEntityList.forEach {
                add(
                    CityStateCountyInfo(
                        city = it.city,
                        county = it.county,
                        state = it.state,
                        stateAbbreviation = it.stateAbbreviation
                    )
                )
            }
        }
    }
}
