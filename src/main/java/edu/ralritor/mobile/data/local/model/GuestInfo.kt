package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity for guest details and whether the terms were accepted.
 */
@Entity(tableName = TableNames.GUEST_INFO)
data class GuestInfo (
    val firstName: String,
    val lastName: String,
    val emailId: String,
    val phone: String,
    val gender: String,
    val isTermsAccepted : Boolean,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
) {
    /**
     * Prints every field, email and phone included, with none masked.
     */
    override fun toString(): String {
        return "DbGuestInfo(firstName=$firstName, lastName=$lastName, emailId=$emailId, phone=$phone, gender=$gender, isTermsAccepted=$isTermsAccepted, id=$id)"
    }
}
