package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One provider of a directory search result row. isFavorite is set by the screen from the saved
 * favourites; isOnEpicSlot marks a provider whose slots come from the schedule.
 */
@Parcelize
data class ProviderModel(
    val clinicalArea: String,
    val gender: String,
    val hasScheduling: Boolean,
    val insuranceplans: String?,
    val language: String?,
    val npi: String,
    val photoUrl: String?,
    val name: Name,
    val statistics: MutableList<String>,
    val addresses: List<Address>,
    var isOnEpicSlot: Boolean,
    var isFavorite: Boolean = false
) : Parcelable {

    @Parcelize
    data class Name(
        val displayName: String,
        val firstName: String,
        val lastName: String?,
        val middleName: String?,
        val suffix: String?
    ) : Parcelable

    @Parcelize
    data class Address(
        val address1: String,
        val address2: String?,
        val city: String,
        val fax: String?,
        val phone: String,
        val state: String,
        val zipCode: String
    ) : Parcelable
}
