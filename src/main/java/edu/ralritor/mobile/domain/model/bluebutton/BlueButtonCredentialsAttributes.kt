/*
 * Holds a client id and secret pair that compares and hashes by both values.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class BlueButtonCredentialsAttributes(val clientId: String, val clientSecret: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlueButtonCredentialsAttributes) return false

        if (clientId != other.clientId) return false
        if (clientSecret != other.clientSecret) return false

        return true
    }

    override fun hashCode(): Int {
        var result = clientId.hashCode()
        result = 31 * result + clientSecret.hashCode()
        return result
    }

    override fun toString(): String {
        // The secret prints as four asterisks, so printing or logging the object shows only
        // clientId, while equals and hashCode still use the real secret.
        return "BlueButtonCredentialsAttributes(clientId=$clientId, clientSecret=****)"
    }


}
