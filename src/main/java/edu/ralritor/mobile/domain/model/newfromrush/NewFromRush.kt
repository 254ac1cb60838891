/*
 * Wraps a list of entries and holds no other state.
 */
package edu.ralritor.mobile.domain.model.newfromrush

data class NewFromRush(val newFromRushInfoList: List<NewFromRushInfo>) {
    /**
     * Image URL, full description, web URL and action may be null.
     */
    data class NewFromRushInfo(val newFromRushType: String, val newRushTitle: String, val newRushDate: String, val newRushImageUrl: String?, val newRushOrder: String, val newRushShortDesc: String, val newRushFullDesc: String?, val newRushWebUrl: String?, val newRushAction: Int?)
}
