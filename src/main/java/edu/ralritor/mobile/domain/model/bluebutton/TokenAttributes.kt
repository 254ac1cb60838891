/*
 * Carries a token grant's access token, patient id, expiry, type, scope and refresh token as
 * strings, and implements Parcelable so Android can pass it inside a Bundle or Intent.
 * writeToParcel writes the six strings in a fixed order, and CREATOR rebuilds an instance through
 * the Parcel constructor, which reads them back in that same order. Equality and hashing cover all
 * six fields.
 */
package edu.ralritor.mobile.domain.model.bluebutton

import android.os.Parcel
import android.os.Parcelable

class TokenAttributes(
    val accessToken: String,
    val patientID: String,
    val expiresIN: String,
    val tokenType: String,
    val scope: String, val refreshToken: String
) : Parcelable {
    /**
     * Reads the strings in exactly the order writeToParcel wrote them, so reordering either side
     * would quietly put values into the wrong fields. A null read becomes an empty string, so
     * every property stays non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenAttributes) return false

        if (accessToken != other.accessToken) return false
        if (patientID != other.patientID) return false
        if (expiresIN != other.expiresIN) return false
        if (tokenType != other.tokenType) return false
        if (scope != other.scope) return false
        if (refreshToken != other.refreshToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = 31 * result + patientID.hashCode()
        result = 31 * result + expiresIN.hashCode()
        result = 31 * result + tokenType.hashCode()
        result = 31 * result + scope.hashCode()
        result = 31 * result + refreshToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "TokenAttributes(accessToken=$accessToken, patientID=$patientID, " +
                "expiresIN=$expiresIN, tokenType=$tokenType, scope=$scope, refreshToken=$refreshToken)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(patientID)
        parcel.writeString(expiresIN)
        parcel.writeString(tokenType)
        parcel.writeString(scope)
        parcel.writeString(refreshToken)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenAttributes> {
        override fun createFromParcel(parcel: Parcel): TokenAttributes {
            return TokenAttributes(parcel)
        }

        /**
         * The Parcelable contract needs this to create typed arrays, and every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<TokenAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
