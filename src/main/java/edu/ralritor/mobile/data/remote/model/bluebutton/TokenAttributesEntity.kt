/*
 * Carries a parsed token response and makes it Parcelable so Android components can pass it in a
 * Bundle or Intent.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TokenAttributesEntity (
    @SerializedName("access_token"  ) val accessToken   : String,
    @SerializedName("patient"       ) val patientID     : String,
    @SerializedName("expires_in"    ) val expiresIN     : String,
    @SerializedName("token_type"    ) val tokenType     : String,
    @SerializedName("scope"         ) val scope         : String,
    @SerializedName("refresh_token" ) val refreshToken  : String
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel wrote them; a null read becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "")

    /**
     * Zero means the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the parcel constructor, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(patientID)
        parcel.writeString(expiresIN)
        parcel.writeString(tokenType)
        parcel.writeString(scope)
        parcel.writeString(refreshToken)
    }

    /**
     * Android finds this creator through the static CREATOR field when it rebuilds the object from
     * a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TokenAttributesEntity> {
        override fun createFromParcel(parcel: Parcel): TokenAttributesEntity {
            return TokenAttributesEntity(parcel)
        }

        override fun newArray(size: Int): Array<TokenAttributesEntity?> {
            return arrayOfNulls(size)
        }
    }
}
