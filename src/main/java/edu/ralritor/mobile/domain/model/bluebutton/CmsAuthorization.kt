/*
 * Bundles an access token with two patient ids and compares, hashes and prints by all three, so
 * two authorizations are equal only when the token and both ids match.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class CmsAuthorization(val cmsAccessToken: String, val epicPatientId: String, val cmsPatientId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CmsAuthorization) return false

        if (cmsAccessToken != other.cmsAccessToken) return false
        if (epicPatientId != other.epicPatientId) return false
        if (cmsPatientId != other.cmsPatientId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cmsAccessToken.hashCode()
        result = 31 * result + epicPatientId.hashCode()
        result = 31 * result + cmsPatientId.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed label is CMSAuthorization, which is capitalized differently from the class
        // name, so searches of log output must use that spelling.
        return "CMSAuthorization(cmsAccessToken=$cmsAccessToken, epicPatientId=$epicPatientId, cmsPatientId=$cmsPatientId)"
    }


}
