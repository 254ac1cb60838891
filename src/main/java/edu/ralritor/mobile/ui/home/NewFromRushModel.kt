/*
 * Holds the UI list of featured entries. Each entry's type string selects the adapter's tap
 * behaviour, and menuItem is the only mutable field.
 */
package edu.ralritor.mobile.ui.home

data class NewFromRushModel(
    val newFromRushInfoList: List<NewFromRushInfo>
) {
    data class NewFromRushInfo(
        val newFromRushType: String,
        val newRushTitle: String,
        val newRushDate: String,
        val newRushImageUrl: String?,
        val newRushOrder: String,
        val newRushShortDesc: String,
        val newRushFullDesc: String?,
        val newRushWebUrl: String?,
        val newRushAction: Int?,
        var menuItem: HomeMenuModel.HomeMenuItem? = null
    )
}
