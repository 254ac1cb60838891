/*
 * Maps the domain GuestInfo to the local-storage GuestInfo model, which is imported under the
 * alias GuestInfoEntity to avoid the name clash. Every field is copied unchanged.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.local.model.GuestInfo as GuestInfoEntity
import edu.ralritor.mobile.domain.model.GuestInfo

open class GuestInfoMapper {

    fun toGuestInfoEntity(guestInfo: GuestInfo): GuestInfoEntity {
        return GuestInfoEntity(
            firstName = guestInfo.firstName,
            lastName = guestInfo.lastName,
            emailId = guestInfo.emailId,
            phone = guestInfo.phone,
            gender = guestInfo.gender,
            isTermsAccepted = guestInfo.isTermsAccepted
        )
    }
}
