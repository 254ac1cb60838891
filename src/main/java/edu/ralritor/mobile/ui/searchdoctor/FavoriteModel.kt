/*
 * Holds the UI's list of favorite doctor NPI strings.
 */
package edu.ralritor.mobile.ui.searchdoctor

data class FavoriteModel(
        val doctorNPIs: List<String>
) {

}
