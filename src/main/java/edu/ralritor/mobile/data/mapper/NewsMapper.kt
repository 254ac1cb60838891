/*
 * Turns stored News rows into the domain NewFromRush by copying every field of each row into a
 * NewFromRushInfo.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.local.model.News
import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush.NewFromRushInfo

open class NewsMapper {
    //Convert from db -> domain (News)
    fun toNewsList(dbNews: List<News>): NewFromRush {
        var newsList = ArrayList<NewFromRushInfo>()
        // Rows are appended in the order given. newRushOrder is copied only as a value, so any
        // sorting by it must happen before or after this call.
        dbNews.forEach {
            newsList.add(
                NewFromRushInfo(
                    newFromRushType = it.newFromRushType,
                    newRushTitle = it.newRushTitle,
                    newRushDate = it.newRushDate,
                    newRushImageUrl = it.newRushImageUrl,
                    newRushOrder = it.newRushOrder,
                    newRushShortDesc = it.newRushShortDesc,
                    newRushFullDesc = it.newRushFullDesc,
                    newRushWebUrl = it.newRushWebUrl,
                    newRushAction = it.newRushAction
                )
            )
        }
        val newsObj = NewFromRush(newsList)
        return newsObj
    }
}
