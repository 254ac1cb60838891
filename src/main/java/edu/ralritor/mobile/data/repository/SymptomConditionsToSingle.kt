/*
 * Maps a symptom-conditions entity to the domain SymptomConditions model via
 * SymptomConditionsMapper and wraps it in an already-completed Single for flatMap use.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.carefinder.SymptomConditions
import edu.ralritor.mobile.data.mapper.carefinder.SymptomConditionsMapper
import edu.ralritor.mobile.data.remote.model.carefinder.SymptomConditionsEntity
import io.reactivex.Single

object SymptomConditionsToSingle : (SymptomConditionsEntity) -> Single<SymptomConditions> {
    override fun invoke(data: SymptomConditionsEntity): Single<SymptomConditions> {
        return Single.just(SymptomConditionsMapper().toSymptomConditions(data))
    }
}
