/*
 * Holds the date range, the provider ID and the provider ID type for a schedule request, with
 * equals, hashCode and toString written over all four fields. Two instances are equal only when
 * all four strings match. startDate and endDate are var, so changing either one after an instance
 * is used as a hash key changes its hash.
 */
package edu.ralritor.mobile.ui.searchdoctor

class ScheduleParamModel(
    var startDate: String,
    var endDate: String,
    val providerID: String,
    val providerIDType: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScheduleParamModel) return false

        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (providerID != other.providerID) return false
        if (providerIDType != other.providerIDType) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the four hashes in declaration order with the multiplier 31, so equal objects
        // always give equal hashes.
        var result = startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + providerID.hashCode()
        result = 31 * result + providerIDType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScheduleParamModel(startDate=$startDate, endDate=$endDate, providerID=$providerID, providerIDType=$providerIDType)"
    }
}
