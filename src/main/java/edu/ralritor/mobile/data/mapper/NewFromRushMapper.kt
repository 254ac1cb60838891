/*
 * Converts a remote NewFromRushEntity into the domain NewFromRush model by mapping each info
 * entry, field for field, into a NewFromRush.NewFromRushInfo. Entries keep source order, and
 * newRushOrder is copied as a value rather than used to sort.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.newfromrush.NewFromRushEntity
import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush

class NewFromRushMapper {

    fun toNewFromRush(newFromRushEntity: NewFromRushEntity): NewFromRush {
        val infoList = arrayListOf<NewFromRush.NewFromRushInfo>()
        newFromRushEntity.newFromRushInfoList.forEach {
            val info = NewFromRush.NewFromRushInfo(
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
            // There is one output entry per input entry, and an empty source list gives an empty
            // result list.
            infoList.add(info)
        }

        return NewFromRush(
            newFromRushInfoList = infoList
        )
    }
}
