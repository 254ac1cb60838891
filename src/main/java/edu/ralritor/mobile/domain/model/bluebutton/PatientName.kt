/*
 * Holds a name use, a family name and a list of given names, and two names are equal only when all
 * three match with the given names in the same order.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class PatientName(val use: String, val family: String, val given: List<String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatientName) return false

        if (use != other.use) return false
        if (family != other.family) return false
        if (given != other.given) return false

        return true
    }

    override fun hashCode(): Int {
        var result = use.hashCode()
        result = 31 * result + family.hashCode()
        result = 31 * result + given.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints under the label Name, not PatientName.
        return "Name(use=$use, family=$family, given=$given)"
    }


}
