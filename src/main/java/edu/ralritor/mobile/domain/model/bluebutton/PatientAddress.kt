/*
 * Holds a non-null district, state and postal code with value equality, so two addresses are equal
 * only when all three strings match exactly, including case.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class PatientAddress(val district: String, val state: String, val postalCode: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatientAddress) return false

        if (district != other.district) return false
        if (state != other.state) return false
        if (postalCode != other.postalCode) return false

        return true
    }

    override fun hashCode(): Int {
        // district is multiplied by 31 twice and state once, so the same two strings placed in
        // swapped fields usually give a different hash.
        var result = district.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + postalCode.hashCode()
        return result
    }

    /**
     * The output is labeled Address, not PatientAddress, so logs show that name.
     */
    override fun toString(): String {
        return "Address(district=$district, state=$state, postalCode=$postalCode)"
    }


}
