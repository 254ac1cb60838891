package edu.ralritor.mobile.domain.model.bluebutton

class BlueButtonCredentialsAttributes(val ClientID: String, val ClientSecret: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlueButtonCredentialsAttributes) return false

        if (ClientID != other.ClientID) return false
        if (ClientSecret != other.ClientSecret) return false

        return true
    }

    /**
     * The ID is hashed before the secret. Swapping the two strings gives an unequal object.
     */
    override fun hashCode(): Int {
        var result = ClientID.hashCode()
        result = 31 * result + ClientSecret.hashCode()
        return result
    }

    override fun toString(): String {
        return "BlueButtonCredentialsAttributes(ClientID=$ClientID, ClientSecret=$ClientSecret)"
    }


}
