/*
 * Carries token data (access token, patient ID, expiry, type, scope, refresh token) as six strings
 * and implements Parcelable by hand, writing and reading them in one fixed order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

class TokenAttributesModel(
    val accessToken: String,
    val patientId: String,
    val expiresIn: String,
    val tokenType: String,
    val scope: String,
    val refreshToken: String
) : Parcelable {
    /**
     * Strings are read back in write order, and a null becomes an empty string, so every property
     * is non-null after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    /**
     * The order here must match the parcel constructor; swapping two writes would silently swap
     * their values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(patientId)
        parcel.writeString(expiresIn)
        parcel.writeString(tokenType)
        parcel.writeString(scope)
        parcel.writeString(refreshToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenAttributesModel> {
        override fun createFromParcel(parcel: Parcel): TokenAttributesModel {
            return TokenAttributesModel(parcel)
        }

        override fun newArray(size: Int): Array<TokenAttributesModel?> {
            return arrayOfNulls(size)
        }
    }
}
