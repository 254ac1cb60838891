/*
 * Holds a nullable code, system and Double value, with equality and hashing over all three fields
 * in that order.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class EobAdjudicationAmount(val code: String?, val system: String?, val value: Double?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EobAdjudicationAmount) return false

        if (code != other.code) return false
        if (system != other.system) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0, so an amount with only value set hashes to that Double's
        // own hash.
        var result = code?.hashCode() ?: 0
        result = 31 * result + (system?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed label is EOBAttributesEntryResourceItemAdjudicationAmount rather than the
        // class name.
        return "EOBAttributesEntryResourceItemAdjudicationAmount(code=$code, system=$system, value=$value)"
    }


}
