/*
 * Wraps a nullable list of codings and delegates equality and hashing to that list, so lists
 * compare element by element in order and a null list hashes to 0.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class EobAdjudicationCategory(val coding: List<AdjudicationReasonCoding>?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EobAdjudicationCategory) return false

        if (coding != other.coding) return false

        return true
    }

    override fun hashCode(): Int {
        return coding?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EOBAttributesEntryResourceItemAdjudicationCategory(coding=$coding)"
    }


}
