/*
 * Makes a list of domain SearchProviders Parcelable: writeToParcel writes it as a typed list and
 * the parcel constructor reads it back through the SearchProviders creator, in the same
 * single-field layout.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable
import edu.ralritor.mobile.domain.model.SearchProviders

data class SearchProvidersModel(
    val providers: List<SearchProviders>
) : Parcelable {
    /**
     * A null result from the parcel becomes an empty ArrayList, so providers is never null after
     * unparcelling.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(SearchProviders) ?: ArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(providers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchProvidersModel> {
        override fun createFromParcel(parcel: Parcel): SearchProvidersModel {
            return SearchProvidersModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchProvidersModel?> {
            return arrayOfNulls(size)
        }
    }
}
