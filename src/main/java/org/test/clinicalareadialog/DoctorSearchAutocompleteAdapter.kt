/*
 * Backs an autocomplete field with a sectioned list built from DoctorSearchAutocomplete entries.
 * Header entries show their own text, while other entries hold an index into searchProviders or
 * searchClinicalAreas, selected by kind. The filter walks allItems, keeps every header, keeps
 * child entries whose resolved name contains the typed text regardless of case, and puts an EMPTY
 * placeholder under the first section when that section has no match. It then replaces the
 * adapter's contents with the result. getView, isEnabled and getItemViewType read items, which
 * changes whenever the filter publishes.
 */
package org.test.clinicalareadialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.SearchClinicalAreas
import edu.ralritor.mobile.domain.model.SearchProviders

class DoctorSearchAutocompleteAdapter(
    context: Context,
    objects: List<DoctorSearchAutocomplete>,
    private val searchProviders: List<SearchProviders>,
    private val searchClinicalAreas: List<SearchClinicalAreas>,
    private val autoComplete: AppCompatAutoCompleteTextView
) : ArrayAdapter<DoctorSearchAutocomplete?>(context, R.layout.doctor_search_autocomplete_item, objects) {
    /**
     * This is the same list passed to the ArrayAdapter constructor, so clear and add in
     * publishResults change what it holds. Positions in getView and isEnabled follow the current
     * filtered contents.
     */
    private val items: List<DoctorSearchAutocomplete>
    /**
     * A separate copy of the initial entries. Filtering always starts from the full set, even
     * after the adapter's own list has been cleared and refilled.
     */
    private val allItems: MutableList<DoctorSearchAutocomplete> = ArrayList()
    private val filter: Filter = object : Filter() {
        // notice the conversion here to be a string
        override fun convertResultToString(resultValue: Any): CharSequence {
            // resultValue is DoctorSearchAutocomplete item from items list

            val item = resultValue as DoctorSearchAutocomplete

            // item here is DoctorSearchAutocomplete item

            return if (item.header) {
                item.text!!
            } else if (item.kind == DoctorSearchAutocomplete.ListKind.PROVIDERS) {
                searchProviders[item.index].name
            } else {
                searchClinicalAreas[item.index].name
            }
        }

        // Headers always pass through unchanged, while provider and clinical-area entries are
        // matched on their looked-up names.
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            // A new list is built on every run and handed to publishResults as the result
            // values.
            val filteredItems: MutableList<DoctorSearchAutocomplete> = ArrayList()
            var filterFirstClinicalAreaHeader = true

            for (daoSearchAutocomplete in allItems) {
                if (daoSearchAutocomplete.header) {
                    if (daoSearchAutocomplete.kind == DoctorSearchAutocomplete.ListKind.CLINICAL_AREAS) {
                        // Add an empty item under the providers header if it has no children items
                        if (filterFirstClinicalAreaHeader && filteredItems.size == 1) {
                            // When the clinical-areas header is reached and only one item has been
                            // collected so far, the first section matched nothing. Example: for
                            // allItems [providersHeader, p0, p1, areasHeader, a0] and the text
                            // "xyz" matching no provider, filteredItems is [providersHeader] at
                            // that point, so [providersHeader, EMPTY, areasHeader, …] results.
                            filteredItems.add(
                                DoctorSearchAutocomplete().apply {
                                    header = false
                                    kind = DoctorSearchAutocomplete.ListKind.EMPTY
                                }
                            )
                        }

                        // Cleared after the first clinical-areas header, so any later header of
                        // that kind never gets a placeholder.
                        filterFirstClinicalAreaHeader = false
                    }

                    filteredItems.add(daoSearchAutocomplete)
                } else if (
                    daoSearchAutocomplete.kind == DoctorSearchAutocomplete.ListKind.PROVIDERS &&
                    searchProviders[daoSearchAutocomplete.index].name.lowercase().contains(
                        constraint.toString().lowercase()
                    )) {
                    filteredItems.add(daoSearchAutocomplete)
                } else if (
                    daoSearchAutocomplete.kind == DoctorSearchAutocomplete.ListKind.CLINICAL_AREAS &&
                    searchClinicalAreas[daoSearchAutocomplete.index].name.lowercase().contains(
                        constraint.toString().lowercase()
                    )
                ) {
                    filteredItems.add(daoSearchAutocomplete)
                }
            }

            val filterResults = Filter.FilterResults()
            filterResults.values = filteredItems
            filterResults.count = filteredItems.size
            return filterResults
        }

        override fun publishResults(
            sequence: CharSequence?, filterResults: Filter.FilterResults?
        ) {
            @Suppress("UNCHECKED_CAST")
            if (filterResults!!.count > 0) {
                clear()
                for (daoSearchAutocomplete in filterResults.values as ArrayList<DoctorSearchAutocomplete>) {
                    add(daoSearchAutocomplete)
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    // Two types of views, the normal ListItem and the Header List Item
    override fun getItemViewType(position: Int): Int {
        // Headers are type 0 and every other entry, including EMPTY, is type 1. These two values
        // match getViewTypeCount.
        return if (items[position].header) 0 else 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Using separate views for separate types
        val view: View
        val tv: TextView?

        if (getItemViewType(position) == 1) {

            val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            view = inflater.inflate(R.layout.doctor_search_autocomplete_item, null)

            // Get reference to the TextView
            tv = view.findViewById(R.id.textView_item)

        } else {

            val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            view = inflater.inflate(R.layout.doctor_search_autocomplete_header, null)

            // Get reference to the TextView
            tv = view.findViewById(R.id.textView_header)
        }

        val item = items[position]
        if (item != null && tv != null) {
            tv.setText(
                if (item.header) {
                    item.text!!
                } else {
                    if (item.kind == DoctorSearchAutocomplete.ListKind.EMPTY) {
                        // The EMPTY row repeats the field's current text, for example "No results
                        // matched 'xyz'".
                        String.format("No results matched '%s'", autoComplete.getText())
                    } else if (item.kind == DoctorSearchAutocomplete.ListKind.PROVIDERS) {
                        searchProviders[item.index].name
                    } else {
                        searchClinicalAreas[item.index].name
                    }
                }
            )
        }

        return view
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun isEnabled(position: Int): Boolean {
        // Headers and the EMPTY placeholder cannot be selected, so only real provider or
        // clinical-area rows respond to taps.
        return !items[position].header && items[position].kind != DoctorSearchAutocomplete.ListKind.EMPTY
    }

    init {
        // items shares the constructor's list, while allItems takes a copy of it.
        items = objects
        allItems.addAll(objects)
    }

    companion object {
        const val MAX_VISIBLE_ITEMS: Int = 8
    }
}
