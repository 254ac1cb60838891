/*
 * Holds a nullable code, system and display triple with value equality over all three, so two
 * instances whose fields are all null are equal.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class CareTeamExtensionValueCoding(val code: String?, val system: String?, val display: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CareTeamExtensionValueCoding) return false

        if (code != other.code) return false
        if (system != other.system) return false
        if (display != other.display) return false

        return true
    }

    override fun hashCode(): Int {
        // A null code starts the hash at 0, so all three null gives 31*(31*0+0)+0 = 0.
        var result = code?.hashCode() ?: 0
        result = 31 * result + (system?.hashCode() ?: 0)
        result = 31 * result + (display?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CareTeamExtensionValueCoding(code=$code, system=$system, display=$display)"
    }


}
