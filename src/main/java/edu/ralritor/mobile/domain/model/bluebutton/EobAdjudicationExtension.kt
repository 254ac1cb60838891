/*
 * Pairs a nullable coding with a nullable url and compares and hashes both, so the coding's share
 * of the result depends on that type's own equals and hashCode.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class EobAdjudicationExtension(val valueCoding: ExtensionValueCoding?, val url: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EobAdjudicationExtension) return false

        if (valueCoding != other.valueCoding) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = valueCoding?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints under the label EOBAttributesEntryResourceItemAdjudicationExtension, not the class
     * name.
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceItemAdjudicationExtension(valueCoding=$valueCoding, url=$url)"
    }


}
