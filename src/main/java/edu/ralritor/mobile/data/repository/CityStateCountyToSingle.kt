package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.CityStateCountyInfo
import edu.ralritor.mobile.data.mapper.CityStateCountyInfoMapper
import edu.ralritor.mobile.data.remote.model.CityStateCountyInfoEntity
import io.reactivex.Single

object CityStateCountyToSingle : (List<CityStateCountyInfoEntity>) -> Single<List<CityStateCountyInfo>> {
    override fun invoke(data: List<CityStateCountyInfoEntity>): Single<List<CityStateCountyInfo>> {
        // The whole list goes to the mapper in one call, not element by element.
        return Single.just(CityStateCountyInfoMapper().toDomain(data))
    }
}
