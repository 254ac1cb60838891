/*
 * Combines a meta object with a list of entries and compares them by value, so equality needs
 * equal meta and the same entries in the same order.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class PatientCoverageAttributes(val meta: EobMeta, val entry: List<EobEntry>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatientCoverageAttributes) return false

        if (meta != other.meta) return false
        if (entry != other.entry) return false

        return true
    }

    override fun hashCode(): Int {
        // Both parts use their own hashCode, and hashing the list visits every entry, so the cost
        // grows with the number of entries.
        var result = meta.hashCode()
        result = 31 * result + entry.hashCode()
        return result
    }

    override fun toString(): String {
        return "PatientCoverageAttributes(meta=$meta, entry=$entry)"
    }


}
