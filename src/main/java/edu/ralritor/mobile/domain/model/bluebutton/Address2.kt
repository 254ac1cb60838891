package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Two instances are equal only when district, state and postal code all match exactly.
 */
class Address2(val district: String, val state: String, val postalCode: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Address2) return false

        if (district != other.district) return false
        if (state != other.state) return false
        if (postalCode != other.postalCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = district.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + postalCode.hashCode()
        return result
    }

    /**
     * The output is labeled Address, not Address2, so logs show that name.
     */
    override fun toString(): String {
        return "Address(district=$district, state=$state, postalCode=$postalCode)"
    }


}
