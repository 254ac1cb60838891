/*
 * Maps a conditions-treated list entity to the domain ConditionsTreatedList and wraps it in a
 * Single, letting API responses be flatMapped into domain data.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.carefinder.ConditionsTreatedList
import edu.ralritor.mobile.data.mapper.carefinder.ConditionsTreatedMapper
import edu.ralritor.mobile.data.remote.model.carefinder.ConditionsTreatedListEntity
import io.reactivex.Single

object ConditionsTreatedToSingle : (ConditionsTreatedListEntity) -> Single<ConditionsTreatedList> {
    override fun invoke(data: ConditionsTreatedListEntity): Single<ConditionsTreatedList> {
        return Single.just(ConditionsTreatedMapper().toConditionsTreated(data))
    }
}
