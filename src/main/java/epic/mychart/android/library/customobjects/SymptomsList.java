package epic.mychart.android.library.customobjects;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of parcelable items read from a list element of an XML response that can travel in a
 * Parcel as a Bundle (see toBundle and the Bundle constructor).
 */
public class SymptomsList<T extends Parcelable> extends PhonebookResult<T> {
    private static final String KEY_ITEMS = "items";

    public SymptomsList() {
    }

    /** Takes over the items of a list read from XML. */
    public SymptomsList(PhonebookResult<T> list) {
        if (list != null) {
            setResults(list.getItems());
            setProperties(list.getProperties());
        }
    }

    /** Reads back a list written with toBundle; a null bundle gives an empty list. */
    public SymptomsList(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(SymptomsList.class.getClassLoader());
            ArrayList<T> items = bundle.getParcelableArrayList(KEY_ITEMS);
            setResults(items);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_ITEMS, getItems());
        return bundle;
    }
}
