/*
 * Converts the specialities settings entity into the domain SpecialitiesSettings, imported as
 * Specialities, with SpecialitiesMapper and returns it wrapped in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.SpecialitiesMapper
import edu.ralritor.mobile.data.remote.model.carefinder.SpecialitiesSettingsEntity
import edu.ralritor.mobile.domain.model.carefinder.SpecialitiesSettings as Specialities
import io.reactivex.Single

object SpecialitiesSettingsToSingle : (SpecialitiesSettingsEntity) -> Single<Specialities> {
    override fun invoke(it: SpecialitiesSettingsEntity): Single<Specialities> {
        return Single.just(SpecialitiesMapper().toSpecialities(it))
    }
}
