/*
 * Carries one doctor between screens as a Parcelable. The outer class has hand-written parcel
 * code: writeToParcel writes the fields in declaration order, and the secondary constructor used
 * by CREATOR reads them back in exactly that order, so both must change together. The nested types
 * use @Parcelize, which lets writeList and readList handle them. Only specialities goes through a
 * typed list, paired with SpecialityModel.CREATOR.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A doctor as the search, favourites, care team and details screens show it. isFavorite,
 * firstSlot (the first open slot from the speciality lookup) and mileageList (distance to each
 * address) are filled in by the screens after mapping.
 */
data class DoctorModel(
    val firstName: String,
    val lastName: String?,
    val displayName: String,
    val npi: String,
    val email: String?,
    val gender: String?,
    val title: String?,
    val imageUrl: String?,
    val employer: String?,
    val addresses: List<Address>,
    val specialities: List<SpecialityModel>,
    val hospitalMembers: List<HospitalMember>,
    val boardCerts: List<BoardCert>,
    val languages: List<Language>,
    val educationAffiliations: List<EducationAffiliation>,
    val insurancePlans: List<InsurancePlan>,
    var isFavorite: Boolean,
    var firstSlot: String?,
    var mileageList: List<String>?,
    val isVideoVisitEnabled: Boolean = false
) : Parcelable {

    @Parcelize
    data class Address(
        val address1: String,
        val address2: String?,
        val city: String,
        val state: String,
        val zipCode: String,
        val phone: String,
        val fax: String
    ) : Parcelable

    @Parcelize
    data class HospitalMember(val hospital: String) : Parcelable

    @Parcelize
    data class BoardCert(val cert: String) : Parcelable

    @Parcelize
    data class Language(val language: String) : Parcelable

    @Parcelize
    data class EducationAffiliation(
        val hospitalName: String,
        val affiliationType: String,
        val specialty: String
    ) : Parcelable

    @Parcelize
    data class InsurancePlan(val insurancePlanName: String, val subName: String) : Parcelable

    /**
     * Mirrors writeToParcel field by field. A null read for firstName, displayName or npi becomes
     * an empty string, a missing specialities list becomes an empty list, and any nonzero byte
     * counts as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        readList(parcel, Address::class.java),
        parcel.createTypedArrayList(SpecialityModel.CREATOR) ?: ArrayList(),
        readList(parcel, HospitalMember::class.java),
        readList(parcel, BoardCert::class.java),
        readList(parcel, Language::class.java),
        readList(parcel, EducationAffiliation::class.java),
        readList(parcel, InsurancePlan::class.java),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readByte() != 0.toByte())

    /**
     * Inserting or reordering a write without the matching read shifts every later field: one
     * extra string after npi would be read back as email, and each following field would move one
     * slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(displayName)
        parcel.writeString(npi)
        parcel.writeString(email)
        parcel.writeString(gender)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(employer)
        // writeList records each element's class name, which is why readList needs the element
        // class's loader to find the class again.
        parcel.writeList(addresses)
        // A typed list carries no class names, so it must be read with createTypedArrayList and
        // the matching CREATOR.
        parcel.writeTypedList(specialities)
        parcel.writeList(hospitalMembers)
        parcel.writeList(boardCerts)
        parcel.writeList(languages)
        parcel.writeList(educationAffiliations)
        parcel.writeList(insurancePlans)
        parcel.writeByte(if (isFavorite) 1 else 0)
        parcel.writeString(firstSlot)
        // A null mileageList is written as length -1, which createStringArrayList turns back into
        // null, so null survives the round trip.
        parcel.writeStringList(mileageList)
        parcel.writeByte(if (isVideoVisitEnabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<DoctorModel> {
        override fun createFromParcel(parcel: Parcel): DoctorModel = DoctorModel(parcel)
        override fun newArray(size: Int): Array<DoctorModel?> = arrayOfNulls(size)

        /**
         * Always returns a list, empty if nothing was written, because the elements are appended
         * into a fresh ArrayList.
         */
        private fun <T> readList(parcel: Parcel, type: Class<T>): List<T> =
            ArrayList<T>().also { parcel.readList(it, type.classLoader) }
    }
}
