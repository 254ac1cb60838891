/*
 * Holds a patient's appointments and a tree of nested value classes that describe each
 * appointment: providers and departments with their addresses, check-in status and steps, copay,
 * questionnaires, visit type and arrival details. Every nested class implements Android's
 * Parcelable by hand. Each writeToParcel writes its fields in a fixed order, and the matching
 * CREATOR.createFromParcel reads them back in exactly that order. A nullable nested object or
 * object list is preceded by an int presence flag (0 for null, 1 for present), and each object
 * list carries an int count. Parent classes call their children's writeToParcel and CREATOR, so
 * the parcel layout is a depth-first walk of the tree. Each class also has field-by-field equals
 * with a matching hashCode, and appointments sort by their parsed date and start time.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import android.icu.text.SimpleDateFormat
import android.os.Parcel
import android.os.Parcelable
import java.text.ParseException
import java.util.Locale

/**
 * Model class holding a patient's appointments.
 */
class PatientAppointmentModel(val appointments: List<PatientAppointmentsInfo>){
    /**
     * Shared string helpers used by several nested toString methods. Because they live in the
     * outer class's companion, nested classes such as Provider, Department, Address and VisitType
     * can call them without qualification.
     */
    companion object {
        /**
         * Compile-time constant exposed as PatientAppointmentModel.maxAppointments. The
         * constructor does not check the appointments list size against it, so any limit has to be
         * applied where the list is built or displayed.
         */
        const val maxAppointments = 8

        /**
         * Concatenates the strings with no separator, in list order. A null list and an empty list
         * both give "", so callers never see the text "null" for a missing list. For example,
         * ["Suite ", "200"] becomes "Suite 200".
         */
        fun joinStrings(list: List<String>?): String{
            var result = ""
            list?.forEach { result += it }
            return result
        }
        /**
         * Concatenates id followed by idType for each entry, with no separator between entries or
         * between the two parts. For example, [("12","EXT"), ("7","INT")] gives "12EXT7INT". A
         * null or empty list gives "". The output is the same text that
         * PatientAppointmentIDsInfo.toString would produce for each item.
         */
        fun joinIds(list: List<PatientAppointmentIDsInfo>?): String{
            var result = ""
            list?.forEach{result += it.id + it.idType}
            return result
        }
    }


    /**
     * Two models are equal only when their appointment lists are equal element by element and in
     * the same order. The same appointments in a different order compare unequal, so sort both
     * lists first if order should not matter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatientAppointmentModel) return false

        if (appointments != other.appointments) return false

        return true
    }

    /**
     * Delegates to the list's hashCode, which combines each PatientAppointmentsInfo.hashCode in
     * order. This keeps it consistent with equals: equal lists give equal hashes.
     */
    override fun hashCode(): Int {
        return appointments.hashCode()
    }

    /**
     * The list's toString calls each appointment's labelled toString, so this output contains
     * every field of every appointment and can be long.
     */
    override fun toString(): String {
       return "PatientAppointmentModel(appointments=$appointments)"
    }

    /**
     * Model class for a single appointment.
     */
    class PatientAppointmentsInfo(val date: String,
                                  val isTBD: Boolean,
                                  val isSurgery: Boolean,
                                  val appointmentStartTime: String,
                                  val cancelType: Int,
                                  val cancelRequestSent: Boolean,
                                  val appointmentDuration: Int,
                                  val confirmInstant: String,
                                  val patientInstructions: List<String>?,
                                  val surgeryTimeOfDay: String,
                                  val arrivalTime: String,
                                  val arrivalReason: String,
                                  val canConfirm: Boolean,
                                  val canReschedule: Boolean,
                                  val htmlPatientInstructions: List<String>,
                                  val contactIds: List<PatientAppointmentIDsInfo>,
                                  val providerDepartments: List<ProviderDepartments>,
                                  val copay: CoPay?,
                                  val eCheckInStatus: ECheckInStatus?,
                                  val questionnaire: List<Questionnaire>,
                                  val visitType: VisitType?,
                                  val helloPatientDetails: HelloPatientDetails?) : Parcelable, Comparable<PatientAppointmentsInfo> {
        /** True once the e-check-in is completed (status number 5, the portal's ECheckInStatus.Completed). */
        val checkedIn: Boolean get() = eCheckInStatus?.getStatus()?.number == "5"

        /**
         * Orders appointments chronologically by parsing date and start time together. An
         * appointment whose text does not parse compares as 0 against anything, and so does any
         * pair at the same minute even when other fields differ. compareTo returning 0 therefore
         * does not imply equals is true. Under a stable sort, unparsable items keep their incoming
         * position relative to the items they tie with.
         */
        override fun compareTo(other: PatientAppointmentsInfo): Int {
            // The pattern expects a numeric month/day/four-digit-year date, then a space, then a
            // 12-hour time with an AM/PM marker, for example "9:05 AM". Locale.US fixes the AM/PM
            // text so parsing does not depend on the device language. A new formatter is created
            // per call, so no formatter instance is shared between threads.
            val formatter = SimpleDateFormat("M/d/yyyy h:mm a", Locale.US)
            try{
                // The date and start time are joined with a single space to match the space in the
                // pattern. If either appointment's text fails to parse, a ParseException jumps to
                // the catch and the method falls through to return 0.
                val thisParsedDate = formatter.parse("$date $appointmentStartTime")
                val otherParsedDate = formatter.parse("${other.date} ${other.appointmentStartTime}")
                // Date.compareTo gives a negative, zero or positive result by instant. For two
                // appointments on the same day, 9:05 AM therefore sorts before 1:30 PM.
                return thisParsedDate.compareTo(otherParsedDate)
            }
            catch (e: ParseException) {
            }
            // Unable to sort: treat as equal
            return 0;
        }

        /**
         * Compares all 22 constructor properties. Nested lists and objects use their own equals,
         * so the whole subtree must match. The derived checkedIn value is not compared separately
         * because it depends only on eCheckInStatus.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PatientAppointmentsInfo) return false

            if (date != other.date) return false
            if (isTBD != other.isTBD) return false
            if (isSurgery != other.isSurgery) return false
            if (appointmentStartTime != other.appointmentStartTime) return false
            if (cancelType != other.cancelType) return false
            if (cancelRequestSent != other.cancelRequestSent) return false
            if (appointmentDuration != other.appointmentDuration) return false
            if (confirmInstant != other.confirmInstant) return false
            if (patientInstructions != other.patientInstructions) return false
            if (surgeryTimeOfDay != other.surgeryTimeOfDay) return false
            if (arrivalTime != other.arrivalTime) return false
            if (arrivalReason != other.arrivalReason) return false
            if (canConfirm != other.canConfirm) return false
            if (canReschedule != other.canReschedule) return false
            if (htmlPatientInstructions != other.htmlPatientInstructions) return false
            if (contactIds != other.contactIds) return false
            if (providerDepartments != other.providerDepartments) return false
            if (copay != other.copay) return false
            if (eCheckInStatus != other.eCheckInStatus) return false
            if (questionnaire != other.questionnaire) return false
            if (visitType != other.visitType) return false
            if (helloPatientDetails != other.helloPatientDetails) return false

            return true
        }

        /**
         * Folds each field's hash into a running total using result = 31 * result + fieldHash, in
         * the same field order as equals. Int overflow wraps silently, and that is expected. Any
         * field added to equals must be added here too, or equal objects could hash differently
         * inside HashMap or HashSet.
         */
        override fun hashCode(): Int {
            var result = date.hashCode()
            result = 31 * result + isTBD.hashCode()
            result = 31 * result + isSurgery.hashCode()
            result = 31 * result + appointmentStartTime.hashCode()
            result = 31 * result + cancelType.hashCode()
            result = 31 * result + cancelRequestSent.hashCode()
            result = 31 * result + appointmentDuration.hashCode()
            result = 31 * result + confirmInstant.hashCode()
            // Nullable fields contribute 0 when null, so a null patientInstructions list and a
            // null copay add nothing beyond the multiplication by 31.
            result = 31 * result + (patientInstructions?.hashCode() ?: 0)
            result = 31 * result + surgeryTimeOfDay.hashCode()
            result = 31 * result + arrivalTime.hashCode()
            result = 31 * result + arrivalReason.hashCode()
            result = 31 * result + canConfirm.hashCode()
            result = 31 * result + canReschedule.hashCode()
            result = 31 * result + htmlPatientInstructions.hashCode()
            result = 31 * result + contactIds.hashCode()
            result = 31 * result + providerDepartments.hashCode()
            result = 31 * result + (copay?.hashCode() ?: 0)
            result = 31 * result + (eCheckInStatus?.hashCode() ?: 0)
            result = 31 * result + questionnaire.hashCode()
            result = 31 * result + (visitType?.hashCode() ?: 0)
            result = 31 * result + (helloPatientDetails?.hashCode() ?: 0)
            return result
        }

        /**
         * Returns 0 because none of the fields hold file descriptors or other special parcel
         * contents.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the fixed layout that CREATOR.createFromParcel reads back. Any field added,
         * removed or reordered here must change identically there; otherwise every later read is
         * misaligned and yields wrong values or exceptions.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(date)
            // Booleans are written as int 1 or 0. The reader turns them back into Boolean by
            // testing for != 0.
            parcel.writeInt(if (isTBD) 1 else 0)
            parcel.writeInt(if (isSurgery) 1 else 0)
            parcel.writeString(appointmentStartTime)
            parcel.writeInt(cancelType)
            parcel.writeInt(if (cancelRequestSent) 1 else 0)
            parcel.writeInt(appointmentDuration)
            parcel.writeString(confirmInstant)
            // writeStringList encodes a null list itself, so no separate presence flag is needed.
            // createStringArrayList on the reading side returns null for it.
            parcel.writeStringList(patientInstructions)
            parcel.writeString(surgeryTimeOfDay)
            parcel.writeString(arrivalTime)
            parcel.writeString(arrivalReason)
            parcel.writeInt(if (canConfirm) 1 else 0)
            parcel.writeInt(if (canReschedule) 1 else 0)
            parcel.writeStringList(htmlPatientInstructions)
            // contactIds cannot be null, so only the element count is written before the elements.
            // The reader loops that many times, calling PatientAppointmentIDsInfo.createFromParcel
            // for each element.
            parcel.writeInt(contactIds.size)
            contactIds.forEach {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeInt(providerDepartments.size)
            providerDepartments.forEach {
                it.writeToParcel(parcel, flags)
            }
            // A nullable nested object is written as a presence flag followed, only when the flag
            // is 1, by that object's own fields. The reader checks the flag before calling the
            // child's CREATOR.
            if (copay == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                copay.writeToParcel(parcel, flags)
            }
            if (eCheckInStatus == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                eCheckInStatus.writeToParcel(parcel, flags)
            }
            // Like contactIds and providerDepartments, the questionnaire list is non-null and
            // carries only a count. Each Questionnaire then writes its own nested flags and lists.
            parcel.writeInt(questionnaire.size)
            questionnaire.forEach {
                it.writeToParcel(parcel, flags)
            }
            if (visitType == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                visitType.writeToParcel(parcel, flags)
            }
            if (helloPatientDetails == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                helloPatientDetails.writeToParcel(parcel, flags)
            }
        }

        /**
         * True only when the check-in status category's title equals "Completed" exactly, with
         * matching case. A null eCheckInStatus, a null status or a null title all give false. This
         * tests the title text, whereas checkedIn tests the status number.
         */
        fun isCompleted(): Boolean {
            val myStatus = eCheckInStatus?.getStatus()
            val title = myStatus?.title
            return title == "Completed"
        }

        /**
         * Labelled form listing every field name and value. Nested objects appear through their
         * own toString, which mostly concatenates values without separators.
         */
        override fun toString(): String {
            return "PatientAppointmentsInfo(date=$date, isTBD=$isTBD, isSurgery=$isSurgery, " +
                    "appointmentStartTime=$appointmentStartTime, cancelType=$cancelType, " +
                    "cancelRequestSent=$cancelRequestSent, appointmentDuration=$appointmentDuration, " +
                    "confirmInstant=$confirmInstant, patientInstructions=$patientInstructions, " +
                    "surgeryTimeOfDay=$surgeryTimeOfDay, arrivalTime=$arrivalTime, arrivalReason=$arrivalReason, " +
                    "canConfirm=$canConfirm, canReschedule=$canReschedule, " +
                    "htmlPatientInstructions=$htmlPatientInstructions, contactIds=$contactIds, " +
                    "providerDepartments=$providerDepartments, copay=$copay, eCheckInStatus=$eCheckInStatus, " +
                    "questionnaire=$questionnaire, visitType=$visitType, " +
                    "helloPatientDetails=$helloPatientDetails)"
        }

        /**
         * Companion named CREATOR, which is the object the Android framework uses to rebuild
         * instances from a Parcel. Each nested Parcelable class follows the same shape, and its
         * readers call the matching child CREATOR for nested data.
         */
        companion object CREATOR : Parcelable.Creator<PatientAppointmentsInfo> {
            override fun createFromParcel(parcel: Parcel): PatientAppointmentsInfo {
                    // The non-null String fields are read with !!. Data written by this class's
                    // writeToParcel never holds null in these positions. A parcel with a null
                    // there throws NullPointerException while reading.
                    val date: String = parcel.readString()!!
                    val istbd: Boolean = parcel.readInt() != 0
                    val issurgery: Boolean = parcel.readInt() != 0
                    val appointmentStartTime: String = parcel.readString()!!
                    val cancelType: Int = parcel.readInt()
                    val cancelRequestSent = parcel.readInt() != 0
                    val appointmentDuration = parcel.readInt()
                    val confirmInstant = parcel.readString()!!
                    // patientInstructions is nullable, so the result of createStringArrayList is
                    // passed through unchanged. htmlPatientInstructions two reads later is
                    // non-null and uses !! instead.
                    val patientInstructions = parcel.createStringArrayList()
                    val surgeryTimeOfDay: String = parcel.readString()!!
                    val arrivalTime: String = parcel.readString()!!
                    val arrivalReason: String = parcel.readString()!!
                    val canConfirm: Boolean = parcel.readInt() != 0
                    val canReschedule: Boolean = parcel.readInt() != 0
                    val htmlpatientInstructions = parcel.createStringArrayList()!!
                    // The count written before contactIds sets the loop bound and the ArrayList's
                    // initial capacity. For example, a count of 2 reads exactly two id/idType
                    // pairs before moving on to the provider-department count.
                    val size = parcel.readInt()
                    val contactIds = ArrayList<PatientAppointmentIDsInfo>(size)
                    var i = 0
                    while (i < size) {
                        contactIds.add(PatientAppointmentIDsInfo.createFromParcel(parcel))
                        i++
                    }
                    // Reads the provider-department count, then that many ProviderDepartments.
                    // Each of those reads its own provider and department presence flags, which
                    // recurse into Provider and Department.
                    var provdepart_size = parcel.readInt()
                    val provider_dpt_list = ArrayList<ProviderDepartments>(provdepart_size)
                    var i_prov = 0
                    while(i_prov < provdepart_size) {
                        provider_dpt_list.add(ProviderDepartments.createFromParcel(parcel))
                        ++i_prov
                    }
                    // Copay is read only when its flag is non-zero. Otherwise it stays null and
                    // nothing further is consumed for it, which mirrors the single 0 int the
                    // writer emitted.
                    var copay: CoPay? = null
                    val myCopay = parcel.readInt()
                    if (myCopay != 0)
                        copay = CoPay.createFromParcel(parcel)

                    var eCheckInStatus: ECheckInStatus? = null
                    val myStatus = parcel.readInt()
                    if (myStatus != 0)
                        eCheckInStatus = ECheckInStatus.createFromParcel(parcel)

                    // The questionnaire block follows the eCheckInStatus block, matching the write
                    // order; reading them in a different order would misinterpret the bytes.
                    val questionnaire_size = parcel.readInt()
                    val questionnaire_list = ArrayList<Questionnaire>(questionnaire_size)
                    var i_questionn = 0
                    while(i_questionn < questionnaire_size){
                        questionnaire_list.add(Questionnaire.createFromParcel(parcel))
                        ++i_questionn
                    }

                    // visitType and helloPatientDetails are the last two blocks, each guarded by
                    // its own presence flag in the same order as writeToParcel.
                    var visitType: VisitType? = null
                    val myVisit = parcel.readInt()
                    if (myVisit != 0)
                        visitType = VisitType.createFromParcel(parcel)

                    var helloPatientDetails: HelloPatientDetails? = null
                    val detailmyVisit = parcel.readInt()
                    if (detailmyVisit != 0)
                        helloPatientDetails = HelloPatientDetails.createFromParcel(parcel)

                // Arguments are passed positionally in constructor order. The local names differ
                // from the property names in places, such as istbd and provider_dpt_list, so the
                // position, not the name, decides which property each value fills.
                return PatientAppointmentsInfo(
                        date,
                        istbd,
                        issurgery,
                        appointmentStartTime,
                        cancelType,
                        cancelRequestSent,
                        appointmentDuration,
                        confirmInstant,
                        patientInstructions,
                        surgeryTimeOfDay,
                        arrivalTime,
                        arrivalReason,
                        canConfirm,
                        canReschedule,
                        htmlpatientInstructions,
                        contactIds,
                        provider_dpt_list,
                        copay,
                        eCheckInStatus,
                        questionnaire_list,
                        visitType,
                        helloPatientDetails
                    )
                }

            /**
             * Creates an empty typed array of the requested size. The framework fills it when
             * reading arrays of this type.
             */
            override fun newArray(size: Int): Array<PatientAppointmentsInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Model class for appointment ids information.
     */
    class PatientAppointmentIDsInfo(val id: String, val idType: String) : Parcelable {

        /**
         * Equal when both id and idType match exactly, including case.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PatientAppointmentIDsInfo) return false

            if (id != other.id) return false
            if (idType != other.idType) return false

            return true
        }

        /**
         * Example: id "A" (hash 65) and idType "B" (hash 66) give 31 * 65 + 66 = 2081.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + idType.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two strings in id, idType order. These objects are written inside larger parcels with no
         * flag of their own, so the enclosing reader must call createFromParcel exactly once per
         * written element.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(idType)
        }

        /**
         * Joins the two values with no separator, so ("12","EXT") prints as "12EXT". This matches
         * how joinIds renders each element.
         */
        override fun toString(): String {
            return "$id$idType"
        }

        companion object CREATOR : Parcelable.Creator<PatientAppointmentIDsInfo> {
            /**
             * Kotlin evaluates arguments left to right, so the first readString fills id and the
             * second fills idType, matching the write order. A null in either position throws
             * NullPointerException.
             */
            override fun createFromParcel(parcel: Parcel): PatientAppointmentIDsInfo {
                return PatientAppointmentIDsInfo(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PatientAppointmentIDsInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A provider with nullable name, photo link, website list and id list. It is parcelled inside
     * ProviderDepartments behind that class's presence flag.
     */
    class Provider(val name: String?, val photoURL: String?, val websiteURL: List<String>?,
                   val ids: List<PatientAppointmentIDsInfo>?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Compares all four properties. Lists compare element by element, and two null lists count
         * as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Provider) return false

            if (name != other.name) return false
            if (photoURL != other.photoURL) return false
            if (websiteURL != other.websiteURL) return false
            if (ids != other.ids) return false

            return true
        }

        /**
         * Null properties contribute 0. A provider with every property null therefore hashes to 0.
         */
        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (photoURL?.hashCode() ?: 0)
            result = 31 * result + (websiteURL?.hashCode() ?: 0)
            result = 31 * result + (ids?.hashCode() ?: 0)
            return result
        }

        /**
         * Concatenates values with no separators. A null name or photoURL prints as the text
         * "null", while null lists print as "" through joinStrings and joinIds.
         */
        override fun toString(): String {
            return "$name" +
                    "$photoURL" +
                    joinStrings(websiteURL) +
                    joinIds(ids)
        }

        /**
         * Layout: name, photoURL, website string list (null-capable on its own), then the ids
         * block. The ids block is a presence flag, and only when that flag is 1, a count and the
         * elements.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(photoURL)
            parcel.writeStringList(websiteURL)

            // A null ids list writes only 0. An empty list writes 1 and then a count of 0, so the
            // reader can tell null apart from empty.
            if (ids == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(ids.size)
                ids.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

        }

        companion object CREATOR : Parcelable.Creator<Provider> {
            /**
             * Reads in the same order as writeToParcel. A zero flag leaves ids null; a non-zero
             * flag builds an ArrayList of exactly the counted size.
             */
            override fun createFromParcel(parcel: Parcel): Provider {
                val name: String? = parcel.readString()
                val photoURL: String? = parcel.readString()
                // createStringArrayList returns null when writeStringList was given null, so a
                // missing website list survives the round trip as null.
                val websiteURL:List<String>? = parcel.createStringArrayList()
                var ids: List<PatientAppointmentIDsInfo>? = null
                val myIds = parcel.readInt()
                if (myIds != 0) {
                    val myIds_size = parcel.readInt()
                    ids = ArrayList<PatientAppointmentIDsInfo>(myIds_size)
                    var i = 0
                    // The local ids is declared as List, so each add goes through a cast to
                    // ArrayList. That cast holds because ids was assigned an ArrayList immediately
                    // above.
                    while (i < myIds_size) {
                        (ids as ArrayList<PatientAppointmentIDsInfo>).add(PatientAppointmentIDsInfo.createFromParcel(parcel))
                        i++
                    }
                }
                return Provider(
                        name,
                        photoURL,
                        websiteURL,
                        ids
                )
            }

            override fun newArray(size: Int): Array<Provider?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A department with its name, instructions, address, specialty, time zone and phone numbers,
     * all nullable. timeZone reuses the AddressDetails number/title/abbreviation triple.
     */
    class Department (val departmentName: String?, val locationInstructions: List<String>?,
                      val arrivalLocation: String?, val ids: List<PatientAppointmentIDsInfo>?,
                      val departmentAddress: Address?, val departmentId: String?,
                      val departmentInternalId: String?, val specialty: Specialty?,
                      val timeZone: AddressDetails?, val phones: List<Phone>?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Department) return false

            if (departmentName != other.departmentName) return false
            if (locationInstructions != other.locationInstructions) return false
            if (arrivalLocation != other.arrivalLocation) return false
            if (ids != other.ids) return false
            if (departmentAddress != other.departmentAddress) return false
            if (departmentId != other.departmentId) return false
            if (departmentInternalId != other.departmentInternalId) return false
            if (specialty != other.specialty) return false
            if (timeZone != other.timeZone) return false
            if (phones != other.phones) return false

            return true
        }

        override fun hashCode(): Int {
            var result = departmentName?.hashCode() ?: 0
            result = 31 * result + (locationInstructions?.hashCode() ?: 0)
            result = 31 * result + (arrivalLocation?.hashCode() ?: 0)
            result = 31 * result + (ids?.hashCode() ?: 0)
            result = 31 * result + (departmentAddress?.hashCode() ?: 0)
            result = 31 * result + (departmentId?.hashCode() ?: 0)
            result = 31 * result + (departmentInternalId?.hashCode() ?: 0)
            result = 31 * result + (specialty?.hashCode() ?: 0)
            result = 31 * result + (timeZone?.hashCode() ?: 0)
            result = 31 * result + (phones?.hashCode() ?: 0)
            return result
        }

        /**
         * Phones are concatenated by hand in the same way joinStrings joins strings. A null or
         * empty phone list therefore contributes "", while null scalar fields print as "null".
         */
        override fun toString(): String {
            // Accumulates every Phone.toString with no separator. For example, phones
            // ("555","home") and ("556",null) give "555home556null".
            var result = ""
            phones?.forEach{result += it}
            return "$departmentName" +
                    joinStrings(locationInstructions) +
                    "$arrivalLocation" +
                    joinIds(ids) +
                    "$departmentAddress" +
                    "$departmentId" +
                    "$departmentInternalId" +
                    "$specialty" +
                    "$timeZone" +
                    "$result"
        }

        /**
         * Write order: name, location instructions, arrival location, ids block, address block,
         * department id, internal id, specialty block, timeZone block, phones block.
         * createFromParcel below must consume exactly this sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(departmentName)
            parcel.writeStringList(locationInstructions)
            parcel.writeString(arrivalLocation)
            // Same null-versus-empty encoding as Provider.ids: 0 alone for null, or 1 followed by
            // a count and the elements.
            if (ids == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(ids.size)
                ids.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
            // The address is flagged and then written through Address.writeToParcel, which itself
            // emits four more flagged AddressDetails blocks.
            if (departmentAddress == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                departmentAddress.writeToParcel(parcel, flags)
            }
            parcel.writeString(departmentId)
            parcel.writeString(departmentInternalId)
            if (specialty == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                specialty.writeToParcel(parcel, flags)
            }
            if (timeZone == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                timeZone.writeToParcel(parcel, flags)
            }
            // The phones list is nullable, so it carries a presence flag before the count. The
            // non-null lists in PatientAppointmentsInfo carry only a count.
            if (phones == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(phones.size)
                phones.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Department> {
            /**
             * Mirrors writeToParcel step for step. Each flag is read into its own local and tested
             * for non-zero before the matching child CREATOR is called.
             */
            override fun createFromParcel(parcel: Parcel): Department {
                val departmentName: String? = parcel.readString()
                val locationInstructions: List<String>? = parcel.createStringArrayList()
                val arrivalLocation: String? = parcel.readString()
                var ids: List<PatientAppointmentIDsInfo>? = null
                val myIds = parcel.readInt()
                // Because the flag and the count are separate ints, a flag of 1 with a count of 0
                // produces an empty ArrayList rather than null.
                if (myIds != 0) {
                    val myIds_size = parcel.readInt()
                    ids = ArrayList<PatientAppointmentIDsInfo>(myIds_size)
                    var i = 0
                    while (i < myIds_size) {
                        (ids as ArrayList<PatientAppointmentIDsInfo>).add(PatientAppointmentIDsInfo.createFromParcel(parcel))
                        i++
                    }
                }
                // The address flag sits between the ids block and departmentId in the stream, so
                // it has to be read here, before departmentId.
                var departmentAddress: Address? = null
                val myAddress = parcel.readInt()
                if (myAddress !=0)
                    departmentAddress = Address.createFromParcel(parcel)
                val departmentId: String? = parcel.readString()
                val departmentInternalId: String? = parcel.readString()
                var specialty: Specialty? = null
                val myspecialty = parcel.readInt()
                if(myspecialty!=0)
                    specialty = Specialty.createFromParcel(parcel)
                var timeZone: AddressDetails? = null
                val myTimeZone = parcel.readInt()
                if (myTimeZone != 0)
                    timeZone = AddressDetails.createFromParcel(parcel)
                var phones: List<Phone>? = null
                val myPhones = parcel.readInt()
                // The phones block is last. After it the parcel position is back in the caller,
                // ProviderDepartments.createFromParcel.
                if (myPhones != 0){
                    val phones_size = parcel.readInt()
                    phones = ArrayList<Phone>(phones_size)
                    var i = 0
                    while (i < phones_size) {
                        (phones as ArrayList<Phone>).add(Phone.createFromParcel(parcel))
                        i++
                    }
                }

                // Positional constructor call. The argument order must match Department's
                // parameter list, not the read order, although here the two coincide.
                return Department(
                        departmentName,
                        locationInstructions,
                        arrivalLocation,
                        ids,
                        departmentAddress,
                        departmentId,
                        departmentInternalId,
                        specialty,
                        timeZone,
                        phones
                )
            }

            override fun newArray(size: Int): Array<Department?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs an optional provider with an optional department. Each appointment keeps a list of
     * these pairs.
     */
    class ProviderDepartments(val provider: Provider?, val department: Department?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProviderDepartments) return false

            if (provider != other.provider) return false
            if (department != other.department) return false

            return true
        }

        override fun hashCode(): Int {
            var result = provider?.hashCode() ?: 0
            result = 31 * result + (department?.hashCode() ?: 0)
            return result
        }

        /**
         * Prints the two parts back to back with no separator; a missing part prints as "null".
         */
        override fun toString(): String {
            return "$provider$department"
        }

        /**
         * Two flagged blocks: provider first, then department. Each is written only when non-null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (provider == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                provider.writeToParcel(parcel, flags)
            }
            if (department == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                department.writeToParcel(parcel, flags)
            }
        }


        companion object CREATOR : Parcelable.Creator<ProviderDepartments> {
            /**
             * Reads the provider flag and body before the department flag. Reading them in the
             * other order would hand Provider bytes to Department.createFromParcel.
             */
            override fun createFromParcel(parcel: Parcel): ProviderDepartments {
                var provider: Provider? = null
                val myProvider = parcel.readInt()
                if (myProvider != 0)
                    provider = Provider.createFromParcel(parcel)
                var department: Department? = null
                val myDepartment = parcel.readInt()
                if (myDepartment != 0)
                    department = Department.createFromParcel(parcel)
                return ProviderDepartments(
                        provider,
                        department
                )
            }

            override fun newArray(size: Int): Array<ProviderDepartments?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A postal address whose state, country, district and county are AddressDetails triples. Every
     * property is nullable.
     */
    class Address(val streetAddress: List<String>?, val city: String?,
                  val postalCode: String?, val houseNumber: String?,
                  val state: AddressDetails?, val country: AddressDetails?,
                  val district: AddressDetails?, val county: AddressDetails?
                  ) : Parcelable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Address) return false

            if (streetAddress != other.streetAddress) return false
            if (city != other.city) return false
            if (postalCode != other.postalCode) return false
            if (houseNumber != other.houseNumber) return false
            if (state != other.state) return false
            if (country != other.country) return false
            if (district != other.district) return false
            if (county != other.county) return false

            return true
        }

        override fun hashCode(): Int {
            var result = streetAddress?.hashCode() ?: 0
            result = 31 * result + (city?.hashCode() ?: 0)
            result = 31 * result + (postalCode?.hashCode() ?: 0)
            result = 31 * result + (houseNumber?.hashCode() ?: 0)
            result = 31 * result + (state?.hashCode() ?: 0)
            result = 31 * result + (country?.hashCode() ?: 0)
            result = 31 * result + (district?.hashCode() ?: 0)
            result = 31 * result + (county?.hashCode() ?: 0)
            return result
        }

        /**
         * The street lines are joined with no separator, and the other values are appended in
         * declaration order. A null street list contributes "", while a null city prints "null".
         */
        override fun toString(): String {
            val myStreet = joinStrings(streetAddress)

            return "$myStreet" + "$city" + "$postalCode" + "$houseNumber" + "$state" +
                    "$country" + "$district" + "$county"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The street list is self-describing through writeStringList. The three plain strings
         * follow, then four flagged AddressDetails blocks in state, country, district, county
         * order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(streetAddress)
            parcel.writeString(city)
            parcel.writeString(postalCode)
            parcel.writeString(houseNumber)
            if (state == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                state.writeToParcel(parcel, flags)
            }
            if (country == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                country.writeToParcel(parcel, flags)
            }
            if (district == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                district.writeToParcel(parcel, flags)
            }
            if (county == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                county.writeToParcel(parcel, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Address> {
            /**
             * Each of the four region blocks has its own flag. Any subset can be null, for example
             * a country with no district, without affecting the others.
             */
            override fun createFromParcel(parcel: Parcel): Address {
                val streetAddress: List<String>? = parcel.createStringArrayList()
                val city: String? = parcel.readString()
                val postalCode: String? = parcel.readString()
                val houseNumber: String? = parcel.readString()
                var state: AddressDetails? = null
                val mystate = parcel.readInt()
                if (mystate != 0)
                    state = AddressDetails.createFromParcel(parcel)
                var country: AddressDetails? = null
                val mycountry = parcel.readInt()
                if (mycountry != 0)
                    country = AddressDetails.createFromParcel(parcel)
                var district: AddressDetails? = null
                val mydistrict = parcel.readInt()
                if (mydistrict != 0)
                    district = AddressDetails.createFromParcel(parcel)
                var county: AddressDetails? = null
                val mycounty = parcel.readInt()
                if (mycounty != 0)
                    county = AddressDetails.createFromParcel(parcel)
                return Address(
                        streetAddress,
                        city,
                        postalCode,
                        houseNumber,
                        state,
                        country,
                        district,
                        county
                )
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A category-style value with number, title, abbreviation and external name, all nullable
     * strings written in that order.
     */
    class Specialty(val number: String?, val title: String?,
                    val abbreviation: String?, val externalName: String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Specialty) return false

            if (number != other.number) return false
            if (title != other.title) return false
            if (abbreviation != other.abbreviation) return false
            if (externalName != other.externalName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = number?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (abbreviation?.hashCode() ?: 0)
            result = 31 * result + (externalName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$number$title$abbreviation$externalName"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(number)
            parcel.writeString(title)
            parcel.writeString(abbreviation)
            parcel.writeString(externalName)
        }

        companion object CREATOR : Parcelable.Creator<Specialty> {
            /**
             * Four readString calls evaluated left to right fill number, title, abbreviation and
             * externalName in write order; null strings come back as null.
             */
            override fun createFromParcel(parcel: Parcel): Specialty {
                return Specialty(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Specialty?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Number/title/abbreviation triple used for state, country, district, county and the
     * department time zone. It has the same shape as CategoryValue but is a separate type, so the
     * two never compare equal.
     */
    class AddressDetails(val number: String?, val title: String?, val abbreviation: String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddressDetails) return false

            if (number != other.number) return false
            if (title != other.title) return false
            if (abbreviation != other.abbreviation) return false

            return true
        }

        override fun hashCode(): Int {
            var result = number?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (abbreviation?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
           return "$number$title$abbreviation"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(number)
            parcel.writeString(title)
            parcel.writeString(abbreviation)
        }

        companion object CREATOR : Parcelable.Creator<AddressDetails> {
            override fun createFromParcel(parcel: Parcel): AddressDetails {
                return AddressDetails(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AddressDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A phone number with its type label. Both are nullable and written as two strings.
     */
    class Phone(val number: String?, val type: String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Phone) return false

            if (number != other.number) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            var result = number?.hashCode() ?: 0
            result = 31 * result + (type?.hashCode() ?: 0)
            return result
        }

        /**
         * Example: number "555" with type null prints "555null". Department.toString relies on
         * this when joining phones.
         */
        override fun toString(): String {
            return "$number$type"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(number)
            parcel.writeString(type)
        }

        companion object CREATOR : Parcelable.Creator<Phone> {
            override fun createFromParcel(parcel: Parcel): Phone {
                return Phone(
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Phone?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Number/title/abbreviation triple used for check-in status and step values. isCompleted reads
     * its title, while checkedIn reads its number.
     */
    class CategoryValue(val number: String?, val title:String?, val abbreviation:String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategoryValue) return false

            if (number != other.number) return false
            if (title != other.title) return false
            if (abbreviation != other.abbreviation) return false

            return true
        }

        override fun hashCode(): Int {
            var result = number?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (abbreviation?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$number$title$abbreviation"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(number)
            parcel.writeString(title)
            parcel.writeString(abbreviation)
        }

        companion object CREATOR : Parcelable.Creator<CategoryValue> {
            override fun createFromParcel(parcel: Parcel): CategoryValue {
                return CategoryValue(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CategoryValue?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Check-in state for one appointment. barcode is required, while the date, the status category
     * and the step list are optional. status is private and readable only through getStatus.
     */
    class ECheckInStatus(val barcode: String, val dateAvailable:String?,
                         private val status:CategoryValue?, val eCheckInSteps: List<ECheckInSteps>?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ECheckInStatus) return false

            if (barcode != other.barcode) return false
            if (dateAvailable != other.dateAvailable) return false
            if (status != other.status) return false
            if (eCheckInSteps != other.eCheckInSteps) return false

            return true
        }

        override fun hashCode(): Int {
            var result = barcode.hashCode()
            result = 31 * result + (dateAvailable?.hashCode() ?: 0)
            result = 31 * result + (status?.hashCode() ?: 0)
            result = 31 * result + (eCheckInSteps?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$barcode$dateAvailable$status$eCheckInSteps"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes barcode, dateAvailable, then a flagged CategoryValue, then a flagged and counted
         * step list. The barcode is written as a plain string, and the reader expects it non-null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(barcode)
            parcel.writeString(dateAvailable)
            if (status == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                status.writeToParcel(parcel, flags)
            }
            // A null step list writes only 0. Otherwise the flag 1, the step count and each step
            // follow.
            if (eCheckInSteps == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(eCheckInSteps.size)
                eCheckInSteps.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
        }

        /**
         * Read-only access to the private status category. It is used by both checkedIn and
         * isCompleted on PatientAppointmentsInfo.
         */
        fun getStatus() = status

        companion object CREATOR : Parcelable.Creator<ECheckInStatus> {
            /**
             * barcode is read with !!, so a parcel that carries null there throws. Everything
             * after it follows the same flag-then-body rules as writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): ECheckInStatus {
                val barcode: String = parcel.readString()!!
                val dateAvailable: String? = parcel.readString()
                var status: PatientAppointmentModel.CategoryValue? = null
                val mystatus = parcel.readInt()
                if (mystatus != 0)
                    status = PatientAppointmentModel.CategoryValue.createFromParcel(parcel)
                var steps: List<ECheckInSteps>? = null
                val mysteps = parcel.readInt()
                // A non-zero flag means a count follows. The loop then reads exactly that many
                // ECheckInSteps, each consuming its own two flagged CategoryValue blocks.
                if (mysteps != 0){
                    val steps_size = parcel.readInt()
                    steps = ArrayList<ECheckInSteps>(steps_size)
                    var i = 0
                    while (i < steps_size) {
                        (steps as ArrayList<ECheckInSteps>).add(ECheckInSteps.createFromParcel(parcel))
                        i++
                    }
                }
                return ECheckInStatus(
                        barcode,
                        dateAvailable,
                        status,
                        steps
                )
            }

            override fun newArray(size: Int): Array<ECheckInStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One step of the check-in process: when it was completed, which step it is and its status.
     * The step and its status are both CategoryValue triples.
     */
    class ECheckInSteps(val completedInstant: String?, val step:CategoryValue?, val status:CategoryValue?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ECheckInSteps) return false

            if (completedInstant != other.completedInstant) return false
            if (step != other.step) return false
            if (status != other.status) return false

            return true
        }

        override fun hashCode(): Int {
            var result = completedInstant?.hashCode() ?: 0
            result = 31 * result + (step?.hashCode() ?: 0)
            result = 31 * result + (status?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$completedInstant$step$status"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout: completedInstant string, then the step flag and body, then the status flag and
         * body.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(completedInstant)
            if (step == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                step.writeToParcel(parcel, flags)
            }
            if (status == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                status.writeToParcel(parcel, flags)
            }
        }
        companion object CREATOR : Parcelable.Creator<ECheckInSteps> {
            /**
             * The step is read before the status, matching the write order. Swapping them would
             * silently exchange the two CategoryValues, because both have the same layout.
             */
            override fun createFromParcel(parcel: Parcel): ECheckInSteps {
                val completedInstant: String? = parcel.readString()
                var step: PatientAppointmentModel.CategoryValue? = null
                val mystep = parcel.readInt()
                if (mystep != 0)
                    step = PatientAppointmentModel.CategoryValue.createFromParcel(parcel)
                var status: PatientAppointmentModel.CategoryValue? = null
                val mystatus = parcel.readInt()
                if (mystatus!= 0)
                    status = PatientAppointmentModel.CategoryValue.createFromParcel(parcel)
                return ECheckInSteps(
                        completedInstant,
                        step,
                        status
                )
            }

            override fun newArray(size: Int): Array<ECheckInSteps?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Copay details. askPatient is a nullable Boolean, so it needs two ints in the parcel to keep
     * null apart from false.
     */
    class CoPay(val amount: String?, val askPatient: Boolean?, val paymentStatus:String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CoPay) return false

            if (amount != other.amount) return false
            if (askPatient != other.askPatient) return false
            if (paymentStatus != other.paymentStatus) return false

            return true
        }

        override fun hashCode(): Int {
            var result = amount?.hashCode() ?: 0
            result = 31 * result + (askPatient?.hashCode() ?: 0)
            result = 31 * result + (paymentStatus?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$amount$askPatient$paymentStatus"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Example: CoPay("10.00", true, null) writes string "10.00", int 1, int 1 and a null
         * string. With askPatient false, the two ints are 1 and 0; with askPatient null, a single
         * 0 is written.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            if (askPatient == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                parcel.writeInt(if (askPatient) 1 else 0)
            }
            parcel.writeString(paymentStatus)
        }
        companion object CREATOR : Parcelable.Creator<CoPay> {
            /**
             * Arguments are evaluated left to right: amount, then the flag read, then the value
             * read only if the flag is non-zero, then paymentStatus. The second readInt must stay
             * inside the condition, or a null askPatient would consume paymentStatus's bytes.
             */
            override fun createFromParcel(parcel: Parcel): CoPay {
                return CoPay(
                        parcel.readString(),
                        if(parcel.readInt()!=0) parcel.readInt() != 0 else null,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CoPay?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A questionnaire attached to an appointment, with nullable name, type, status, id list and
     * context.
     */
    class Questionnaire(val name: String?, val type: String?,
                        val status: String?, val ids: List<PatientAppointmentIDsInfo>?,
                        val context: Context?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Questionnaire) return false

            if (name != other.name) return false
            if (type != other.type) return false
            if (status != other.status) return false
            if (ids != other.ids) return false
            if (context != other.context) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (status?.hashCode() ?: 0)
            result = 31 * result + (ids?.hashCode() ?: 0)
            result = 31 * result + (context?.hashCode() ?: 0)
            return result
        }

        /**
         * Joins the ids in the same form joinIds produces, then appends context. A null context
         * prints "null".
         */
        override fun toString(): String {
            var result = ""
            ids?.forEach {
                result += it
            }
            return "$name$type$status$result$context"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Three strings, then a flagged and counted ids block, then a flagged Context block.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(type)
            parcel.writeString(status)
            if (ids == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(ids.size)
                ids.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
            if (context == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                context.writeToParcel(parcel, flags)
            }
        }
        companion object CREATOR : Parcelable.Creator<Questionnaire> {
            /**
             * Mirrors writeToParcel. The flag and the count are read as two separate ints before
             * the id loop.
             */
            override fun createFromParcel(parcel: Parcel): Questionnaire {
                val name: String? = parcel.readString()
                val type: String? = parcel.readString()
                val status: String? = parcel.readString()

                var ids_ret: List<PatientAppointmentIDsInfo>? = null
                val ids_ret_temp = parcel.readInt()
                if (ids_ret_temp != 0){
                    val myIds_size = parcel.readInt()
                    ids_ret = ArrayList<PatientAppointmentIDsInfo>(myIds_size)
                    var i = 0
                    while (i < myIds_size) {
                        (ids_ret as ArrayList<PatientAppointmentIDsInfo>).add(PatientAppointmentIDsInfo.createFromParcel(parcel))
                        i++
                    }
                }

                var context: PatientAppointmentModel.Context? = null
                val mycontext = parcel.readInt()
                if (mycontext!= 0)
                    context = PatientAppointmentModel.Context.createFromParcel(parcel)

                return Questionnaire(
                        name,
                        type,
                        status,
                        ids_ret,
                        context
                )
            }

            override fun newArray(size: Int): Array<Questionnaire?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A name/token pair attached to a questionnaire. Inside this file, Context refers to this
     * nested class, not android.content.Context.
     */
    class Context(val name: String?, val token:String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Context) return false

            if (name != other.name) return false
            if (token != other.token) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (token?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$name$token"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(token)
        }
        companion object CREATOR : Parcelable.Creator<Context> {
            override fun createFromParcel(parcel: Parcel): Context {

                return Context(
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Context?> {
                return arrayOfNulls(size)
            }
        }
    }

    class VisitType(val name:String?, val visitTypeIds: List<PatientAppointmentIDsInfo>?,
                    val groupers:Groupers?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VisitType) return false

            if (name != other.name) return false
            if (visitTypeIds != other.visitTypeIds) return false
            if (groupers != other.groupers) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (visitTypeIds?.hashCode() ?: 0)
            result = 31 * result + (groupers?.hashCode() ?: 0)
            return result
        }

        /**
         * The ids render through joinIds, so a null list gives "" rather than "null", while a null
         * groupers prints "null".
         */
        override fun toString(): String {
            val myIds = joinIds(visitTypeIds)
            return "$name$myIds$groupers"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the name, then the visitTypeIds block with a flag and count, then the flagged
         * Groupers block.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            if (visitTypeIds == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(visitTypeIds.size)
                visitTypeIds.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
            if (groupers == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                groupers.writeToParcel(parcel, flags)
            }
        }
        companion object CREATOR : Parcelable.Creator<VisitType> {
            /**
             * Reads name, then the ids flag and the count with its elements, then the groupers
             * flag, then Groupers.createFromParcel only when that flag is non-zero.
             */
            override fun createFromParcel(parcel: Parcel): VisitType {
                val name = parcel.readString()
                var ids: List<PatientAppointmentIDsInfo>? = null
                val myIds = parcel.readInt()
                if (myIds != 0) {
                    val myIds_size = parcel.readInt()
                    ids = ArrayList<PatientAppointmentIDsInfo>(myIds_size)
                    var i = 0
                    while (i < myIds_size) {
                        (ids as ArrayList<PatientAppointmentIDsInfo>).add(PatientAppointmentIDsInfo.createFromParcel(parcel))
                        i++
                    }
                }
                var groupers: Groupers? = null
                val mygroupers = parcel.readInt()
                if (mygroupers!=0)
                    groupers = Groupers.createFromParcel(parcel)

                return VisitType(
                        name,
                        ids,
                        groupers
                )
            }

            override fun newArray(size: Int): Array<VisitType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Two optional lists of report groupers: free-text key/value pairs and category entries. Each
     * list is parcelled with its own flag and count.
     */
    class Groupers(val reportGroupersFreeText: List<GroupersKeyValue>?, val reportGroupersCategory:List<ReportGroupersCat>?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Groupers) return false

            if (reportGroupersFreeText != other.reportGroupersFreeText) return false
            if (reportGroupersCategory != other.reportGroupersCategory) return false

            return true
        }

        override fun hashCode(): Int {
            var result = reportGroupersFreeText?.hashCode() ?: 0
            result = 31 * result + (reportGroupersCategory?.hashCode() ?: 0)
            return result
        }

        /**
         * Concatenates the free-text entries first, then the category entries, with no separators.
         * For example, GroupersKeyValue("k","v") followed by ReportGroupersCat("c", null) gives
         * "kvcnull". Null lists contribute nothing.
         */
        override fun toString(): String {
            var result = ""
            reportGroupersFreeText?.forEach{ result+=it }
            reportGroupersCategory?.forEach{result+=it }

            return "$result"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The free-text block is written before the category block. Each block is a 0 alone for
         * null, or 1, a count and the elements.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (reportGroupersFreeText == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                parcel.writeInt(reportGroupersFreeText.size)
                reportGroupersFreeText.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
            if (reportGroupersCategory == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                parcel.writeInt(reportGroupersCategory.size)
                reportGroupersCategory.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
        }
        companion object CREATOR : Parcelable.Creator<Groupers> {
            /**
             * Reads the free-text list first, then the category list. Each list is built only when
             * its flag is non-zero, so a 0 flag leaves that list null.
             */
            override fun createFromParcel(parcel: Parcel): Groupers {
                var groupers_freetext: List<PatientAppointmentModel.GroupersKeyValue>? = null
                val temp_groupersfreetext = parcel.readInt()
                if (temp_groupersfreetext != 0) {
                    val groupers_freetext_size = parcel.readInt()
                    groupers_freetext = ArrayList<GroupersKeyValue>(groupers_freetext_size)
                    var i = 0
                    while (i < groupers_freetext_size) {
                        (groupers_freetext as ArrayList<GroupersKeyValue>).add(GroupersKeyValue.createFromParcel(parcel))
                        i++
                    }
                }

                var cat_list: List<ReportGroupersCat>? = null
                val temp_catlist = parcel.readInt()
                if (temp_catlist != 0){
                    val cat_list_size = parcel.readInt()
                    cat_list = ArrayList<ReportGroupersCat>(cat_list_size)
                    var i = 0
                    while (i < cat_list_size) {
                        (cat_list as ArrayList<ReportGroupersCat>).add(ReportGroupersCat.createFromParcel(parcel))
                        i++
                    }
                }
                return Groupers(
                        groupers_freetext,
                        cat_list
                )
            }

            override fun newArray(size: Int): Array<Groupers?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A key paired with an optional category value. The value is written behind a presence flag
     * after the key string.
     */
    class ReportGroupersCat(val key: String?, val value: ReportGroupersCatValue?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReportGroupersCat) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$key$value"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Key string first, then 0 for a null value, or 1 followed by the value's four strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            if (value == null) {
                parcel.writeInt(0)
            }
            else{
                parcel.writeInt(1)
                value.writeToParcel(parcel, flags)
            }
        }
        companion object CREATOR : Parcelable.Creator<ReportGroupersCat> {
            override fun createFromParcel(parcel: Parcel): ReportGroupersCat {
                val key = parcel.readString()
                var value: PatientAppointmentModel.ReportGroupersCatValue? = null
                val myvalue = parcel.readInt()
                if (myvalue != 0)
                    value = PatientAppointmentModel.ReportGroupersCatValue.createFromParcel(parcel)
                return ReportGroupersCat(
                        key,
                        value
                )
            }

            override fun newArray(size: Int): Array<ReportGroupersCat?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Four nullable strings written and read in id, title, abbreviation, cid order.
     */
    class ReportGroupersCatValue(val id: String?, val title:String?, val abbreviation:String?, val cid: String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReportGroupersCatValue) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (abbreviation != other.abbreviation) return false
            if (cid != other.cid) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (abbreviation?.hashCode() ?: 0)
            result = 31 * result + (cid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$id$title$abbreviation$cid"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(abbreviation)
            parcel.writeString(cid)
        }
        companion object CREATOR : Parcelable.Creator<ReportGroupersCatValue> {
            override fun createFromParcel(parcel: Parcel): ReportGroupersCatValue {
                return ReportGroupersCatValue(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ReportGroupersCatValue?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * A plain key/value string pair used for free-text report groupers.
     */
    class GroupersKeyValue(val key: String?, val value: String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GroupersKeyValue) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$key$value"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        companion object CREATOR : Parcelable.Creator<GroupersKeyValue> {
            override fun createFromParcel(parcel: Parcel): GroupersKeyValue {
                return GroupersKeyValue(
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<GroupersKeyValue?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Arrival-related details. isUserInitiatedArrivalAllowed is a nullable Boolean that is
     * parcelled with a flag and a value, like CoPay.askPatient.
     */
    class HelloPatientDetails(val arrivalStatus: String?, val helloPatientStatus: String?,
                              val isUserInitiatedArrivalAllowed: Boolean?, val patientNextStepInstructions: String?) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HelloPatientDetails) return false

            if (arrivalStatus != other.arrivalStatus) return false
            if (helloPatientStatus != other.helloPatientStatus) return false
            if (isUserInitiatedArrivalAllowed != other.isUserInitiatedArrivalAllowed) return false
            if (patientNextStepInstructions != other.patientNextStepInstructions) return false

            return true
        }

        override fun hashCode(): Int {
            var result = arrivalStatus?.hashCode() ?: 0
            result = 31 * result + (helloPatientStatus?.hashCode() ?: 0)
            result = 31 * result + (isUserInitiatedArrivalAllowed?.hashCode() ?: 0)
            result = 31 * result + (patientNextStepInstructions?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "$arrivalStatus$helloPatientStatus$isUserInitiatedArrivalAllowed$patientNextStepInstructions"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Example: arrival allowed false writes flag 1 then 0, and the reader restores false; null
         * writes only 0, and the reader restores null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(arrivalStatus)
            parcel.writeString(helloPatientStatus)
            if (isUserInitiatedArrivalAllowed == null) {
                parcel.writeInt(0)
            }
            else  {
                parcel.writeInt(1)
                parcel.writeInt(if (isUserInitiatedArrivalAllowed) 1 else 0)
            }
            parcel.writeString(patientNextStepInstructions)
        }
        companion object CREATOR : Parcelable.Creator<HelloPatientDetails> {
            /**
             * Left-to-right evaluation reads arrivalStatus and helloPatientStatus, then the flag,
             * then the Boolean only when the flag is non-zero, and finally
             * patientNextStepInstructions.
             */
            override fun createFromParcel(parcel: Parcel): HelloPatientDetails {
                return HelloPatientDetails(
                        parcel.readString(),
                        parcel.readString(),
                        if(parcel.readInt()!=0) parcel.readInt() != 0 else null,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<HelloPatientDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
