/*
 * Copies each domain NewFromRush entry into a UI NewFromRushInfo in source order; menuItem is left
 * at its null default.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.ui.home.NewFromRushModel.NewFromRushInfo

class NewFromRushMapper {

    fun map(newFromRush: NewFromRush): NewFromRushModel {
        val newFromRushInfoList: MutableList<NewFromRushInfo> = mutableListOf()
        newFromRush.newFromRushInfoList.forEach {
            // Fields are positional, and most are Strings, so reordering the constructor
            // parameters would silently swap values.
            newFromRushInfoList.add(
                NewFromRushInfo(
                    it.newFromRushType, it.newRushTitle, it.newRushDate, it.newRushImageUrl,
                    it.newRushOrder, it.newRushShortDesc, it.newRushFullDesc, it.newRushWebUrl,
                    it.newRushAction
                )
            )
        }

        return NewFromRushModel(newFromRushInfoList)
    }
}
