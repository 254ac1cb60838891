/*
 * Maps a news entity to the domain NewFromRush model and wraps it in a Single; NewsFetch uses it
 * as its flatMap step.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.data.mapper.NewFromRushMapper
import edu.ralritor.mobile.data.remote.model.newfromrush.NewFromRushEntity
import io.reactivex.Single

object NewsToSingle: (NewFromRushEntity) -> Single<NewFromRush> {
    override fun invoke(it: NewFromRushEntity): Single<NewFromRush> {
        return Single.just(NewFromRushMapper().toNewFromRush(it))
    }
}
