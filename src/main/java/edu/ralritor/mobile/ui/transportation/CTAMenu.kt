/*
 * Holds the CTA menu entries, each a label and a URL, as Parcelable values so they can travel in
 * intents and bundles. At each level, writeToParcel writes fields in a fixed order and the Parcel
 * constructor reads them back in that same order. The CREATOR companions let Android rebuild
 * single items and arrays.
 */
package edu.ralritor.mobile.ui.transportation

import android.os.Parcel
import android.os.Parcelable

data class CTAMenu(val ctaMenuItems: List<CTAMenuItem>) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(CTAMenuItem.CREATOR) ?: ArrayList()) {
    }

    data class CTAMenuItem(
        val label: String,
        val url: String) : Parcelable {
            constructor(parcel: Parcel) : this(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "") {
            }
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(label)
                parcel.writeString(url)
            }

            override fun describeContents(): Int {
                // 0 declares that no file descriptors are in the parceled content.
                return 0
            }

            companion object CREATOR : Parcelable.Creator<CTAMenuItem> {
                override fun createFromParcel(parcel: Parcel): CTAMenuItem {
                    return CTAMenuItem(parcel)
                }

                override fun newArray(size: Int): Array<CTAMenuItem?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each item is written through its own writeToParcel. This pairs with
        // createTypedArrayList(CTAMenuItem.CREATOR) on the read side.
        parcel.writeTypedList(ctaMenuItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTAMenu> {
        override fun createFromParcel(parcel: Parcel): CTAMenu {
            return CTAMenu(parcel)
        }

        override fun newArray(size: Int): Array<CTAMenu?> {
            return arrayOfNulls(size)
        }
    }
}
