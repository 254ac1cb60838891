/*
 * Maps each triage score entity to a TriageScoreInfo, in input order, and emits the complete list
 * as one Single value.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.SCCalculateTriageScoreMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCCalculateTriageScoreEntity
import edu.ralritor.mobile.domain.model.symptomchecker.TriageScoreInfo as SCCalculateTriageScore
import io.reactivex.Single

object TriageScoreListToSingle : (List<SCCalculateTriageScoreEntity>) -> Single<List<SCCalculateTriageScore>> {
    override fun invoke(it: List<SCCalculateTriageScoreEntity>): Single<List<SCCalculateTriageScore>> {
        val temp = mutableListOf<SCCalculateTriageScore>()
        it.forEach {
            // A fresh mapper is made for each element. If any mapping throws, invoke throws and no
            // partial list is emitted.
            temp.add(SCCalculateTriageScoreMapper().mapTriageScore(it))
        }
        return Single.just(temp)
    }
}
