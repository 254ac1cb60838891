/*
 * Maps a services entity to a CareCenterList, imported as Services, using
 * CareCenterMapper.toCareCenters, and wraps it in a Single for flatMap.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.CareCenterMapper
import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import edu.ralritor.mobile.domain.model.carefinder.CareCenterList as Services
import io.reactivex.Single

object ServicesToSingle: (ServicesEntity) -> Single<Services> {
    override fun invoke(it: ServicesEntity): Single<Services> {
        return Single.just(CareCenterMapper().toCareCenters(it))
    }
}
