/*
 * Makes a list of domain SearchLanguages Parcelable so it can travel in an Intent or Bundle:
 * writeToParcel writes it with writeTypedList and the parcel constructor reads it back through the
 * SearchLanguages creator.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable
import edu.ralritor.mobile.domain.model.SearchLanguages

data class SearchLanguagesModel(
    val languages: MutableList<SearchLanguages>
) : Parcelable {
    /**
     * If the parcel yields null, an empty ArrayList is used, so languages is never null after
     * unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(SearchLanguages) ?: ArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(languages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchLanguagesModel> {
        override fun createFromParcel(parcel: Parcel): SearchLanguagesModel {
            return SearchLanguagesModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchLanguagesModel?> {
            return arrayOfNulls(size)
        }
    }

}
