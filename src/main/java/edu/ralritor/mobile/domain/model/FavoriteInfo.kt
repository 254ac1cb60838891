/*
 * Holds an immutable list of doctor NPI strings as one value.
 */
package edu.ralritor.mobile.domain.model

data class FavoriteInfo(val doctorNPIs: List<String>)
