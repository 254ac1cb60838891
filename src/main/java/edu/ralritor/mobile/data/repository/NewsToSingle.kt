package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.data.mapper.NewsMapper
import edu.ralritor.mobile.data.remote.model.newfromrush.NewFromRushEntity
import io.reactivex.Single

object NewsToSingle: (NewFromRushEntity) -> Single<List<NewFromRush>> {
    override fun invoke(it: NewFromRushEntity): Single<List<NewFromRush>> {
        // The mapper returns the whole news list from one entity.
        return Single.just(NewsMapper().toNews(it))
    }
}
