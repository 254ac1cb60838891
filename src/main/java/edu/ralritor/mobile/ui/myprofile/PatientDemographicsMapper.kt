/*
 * Flattens a PatientDemographics domain object into the display-ready PatientDemographicsModel.
 * Names come from the first name entry, telecom entries are sorted into phone and email lists by
 * substring matching, the first address is joined into one line, care providers are joined with
 * newlines, and ethnicity comes from an extension matched by URL. Anything not found stays null
 * rather than empty, so model lists and strings are null when nothing matched.
 */
package edu.ralritor.mobile.ui.myprofile

import edu.ralritor.mobile.domain.model.PatientDemographics

class PatientDemographicsMapper {

    fun toModel(patientDemographics: PatientDemographics): PatientDemographicsModel {
        var familyName: String? = null
        var givenName: String? = null
        var middleName: String? = null
        var mobilePhone: MutableList<String>? = null
        var workPhone: MutableList<String>? = null
        var homePhone: MutableList<String>? = null
        var email: MutableList<String>? = null
        var address: String? = null
        var careProvider: String? = null
        var gender: String?
        var birthDate: String?
        var ethnicity: String? = null
        val maritalStatus: String?
        val status: String?

        with(patientDemographics) {
            if (name.isNotEmpty()) {
                familyName = name[0].family.firstOrNull()
                givenName = name[0].given.firstOrNull()
                // The middle name is the second given name; given ["Ann", "Marie"] yields
                // givenName "Ann" and middleName "Marie".
                middleName = name[0].given.getOrNull(1)
            }

            if (telecom.isNotEmpty()) {
                for (contactPoint in telecom) {
                    val value = contactPoint.value
                    when {
                        // Matching uses contains rather than equality, and use is checked in the
                        // order home, work, mobile, so the first match wins. Phones with another
                        // use, or with a null value, are dropped. Each list is created only when
                        // its first value arrives, so it stays null if none match.
                        contactPoint.system.orEmpty().contains("phone") -> when {
                            contactPoint.use.orEmpty().contains("home") -> {
                                if (value != null) {
                                    if (homePhone == null) {
                                        homePhone = ArrayList()
                                    }
                                    homePhone!!.add(value)
                                }
                            }
                            contactPoint.use.orEmpty().contains("work") -> {
                                if (value != null) {
                                    if (workPhone == null) {
                                        workPhone = ArrayList()
                                    }
                                    workPhone!!.add(value)
                                }
                            }
                            contactPoint.use.orEmpty().contains("mobile") -> {
                                if (value != null) {
                                    if (mobilePhone == null) {
                                        mobilePhone = ArrayList()
                                    }
                                    mobilePhone!!.add(value)
                                }
                            }
                        }
                        // Emails are collected whatever their use.
                        contactPoint.system.orEmpty().contains("email") -> {
                            if (value != null) {
                                if (email == null) {
                                    email = ArrayList()
                                }
                                email!!.add(value)
                            }
                        }
                    }
                }
            }

            // Only the first address is used. Each line, the city and the state are followed by ",
            // ", and the postal code is appended bare; lines ["1 Main St"], city "Town", no state
            // and postal code "12345" give "1 Main St, Town, 12345".
            val addressBuilder = StringBuilder()
            if (patientDemographics.address.isNotEmpty()) {
                val alternateAddress = patientDemographics.address[0]
                if (alternateAddress.line != null && alternateAddress.line.isNotEmpty()) {
                    for (line in alternateAddress.line) {
                        addressBuilder.append(line).append(", ")
                    }
                }
                if (alternateAddress.city != null) {
                    addressBuilder.append(alternateAddress.city).append(", ")
                }
                if (alternateAddress.state != null) {
                    addressBuilder.append(alternateAddress.state).append(", ")
                }
                if (alternateAddress.postalCode != null) {
                    addressBuilder.append(alternateAddress.postalCode)
                }
            }
            // An empty result leaves address null instead of "".
            if (addressBuilder.isNotEmpty()) {
                address = addressBuilder.toString()
            }

            val displayBuilder = StringBuilder()
            if (patientDemographics.careProvider.isNotEmpty()) {
                for (data in patientDemographics.careProvider) {
                    displayBuilder.append(data.display)
                    // A newline goes between entries but not after the last, so displays "A" and
                    // "B" become "A\nB".
                    if (data != patientDemographics.careProvider.last()) {
                        displayBuilder.append("\n")
                    }
                }
            }
            if (displayBuilder.isNotEmpty()) {
                careProvider = displayBuilder.toString()
            }

            gender = this.gender
            birthDate = this.birthDate

            if (patientDemographics.extension.isNotEmpty()) {
                for (data in patientDemographics.extension) {
                    // The loop does not stop at a match, so if several extensions carry this URL
                    // the last one wins.
                    if (data.url == "http://hl7.org/fhir/StructureDefinition/us-core-ethnicity") {
                        ethnicity = data.valueCodeableConcept.text
                    }
                }
            }
            maritalStatus = patientDemographics.maritalStatus?.text
            // A null active flag leaves status null; true and false map to "Active" and
            // "Inactive".
            status = patientDemographics.active?.let { if (it) "Active" else "Inactive" }
        }

        // The model declares givenName before familyName, so arguments are passed in that order
        // rather than the order of the locals above.
        return PatientDemographicsModel(
            givenName,familyName,middleName,
            mobilePhone,workPhone,homePhone,
            email,address,careProvider,gender,birthDate,
            ethnicity,maritalStatus,status)
    }
}
