/*
 * Binds the fragment_search_doctor_tab layout, whose fields are two autocomplete fields, a button,
 * three text views, an edit text, a scroll view and a WebView. The three-argument inflate creates
 * the tree and hands its root to bind. Bind looks up nine children by id in a fixed order, takes
 * the layout field from the root itself, then builds the instance. Bind throws on the first
 * required view it cannot find. None of the fields is a nested binding.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FragmentSearchDoctorTabBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatAutoCompleteTextView autocompleteClinicalArea;

    @NonNull
    public final AppCompatAutoCompleteTextView autocompleteSearchByNameOrKeyword;

    @NonNull
    public final Button buttonSearchDocTabSearch;

    @NonNull
    public final TextView clrClinicalArea;

    @NonNull
    public final TextView clrSearchByNameOrKeyword;

    @NonNull
    public final TextView clrSearchFilters;

    @NonNull
    public final EditText editTextSearchMoreFilters;

    /**
     * The same object as rootView, because bind fills it by casting the root instead of looking it
     * up.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final ScrollView scrollViewDoctorSearch;

    @NonNull
    public final WebView webViewSearch;

    public FragmentSearchDoctorTabBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatAutoCompleteTextView autocompleteClinicalArea, @NonNull AppCompatAutoCompleteTextView autocompleteSearchByNameOrKeyword,
            @NonNull Button buttonSearchDocTabSearch, @NonNull TextView clrClinicalArea, @NonNull TextView clrSearchByNameOrKeyword,
            @NonNull TextView clrSearchFilters, @NonNull EditText editTextSearchMoreFilters,
            @NonNull ConstraintLayout layout, @NonNull ScrollView scrollViewDoctorSearch,
            @NonNull WebView webViewSearch) {
        this.rootView = rootView;
        this.autocompleteClinicalArea = autocompleteClinicalArea;
        this.autocompleteSearchByNameOrKeyword = autocompleteSearchByNameOrKeyword;
        this.buttonSearchDocTabSearch = buttonSearchDocTabSearch;
        this.clrClinicalArea = clrClinicalArea;
        this.clrSearchByNameOrKeyword = clrSearchByNameOrKeyword;
        this.clrSearchFilters = clrSearchFilters;
        this.editTextSearchMoreFilters = editTextSearchMoreFilters;
        this.layout = layout;
        this.scrollViewDoctorSearch = scrollViewDoctorSearch;
        this.webViewSearch = webViewSearch;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate form, so callers always give a parent, which may be null, and an
     * attach flag. With attachToRoot false, the inflater returns the layout root that bind casts,
     * and parent supplies only layout params.
     */
    @NonNull
    public static FragmentSearchDoctorTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_search_doctor_tab, parent, false);
        // Attaching is manual, so attachToParent true requires a non-null parent or addView cannot
        // be called.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchDoctorTabBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The nine lookups run from the clinical-area field to the WebView, and only the first
        // absent one is reported. For example, if everything up to the clear-filters text view is
        // found but the edit text is not, id holds R.id.editText_search_more_filters and the
        // scroll view and WebView are never checked.
        missingId: {
            id = R.id.autocomplete_clinical_area;
            AppCompatAutoCompleteTextView autocompleteClinicalArea = ViewBindings.findChildViewById(rootView, id);
            if (autocompleteClinicalArea == null) {
                break missingId;
            }

            id = R.id.autocomplete_search_by_name_or_keyword;
            AppCompatAutoCompleteTextView autocompleteSearchByNameOrKeyword = ViewBindings.findChildViewById(rootView, id);
            if (autocompleteSearchByNameOrKeyword == null) {
                break missingId;
            }

            id = R.id.button_search_doc_tab_search;
            Button buttonSearchDocTabSearch = ViewBindings.findChildViewById(rootView, id);
            if (buttonSearchDocTabSearch == null) {
                break missingId;
            }

            id = R.id.clr_clinicalarea;
            TextView clrClinicalArea = ViewBindings.findChildViewById(rootView, id);
            if (clrClinicalArea == null) {
                break missingId;
            }

            id = R.id.clr_search_by_name_or_keyword;
            TextView clrSearchByNameOrKeyword = ViewBindings.findChildViewById(rootView, id);
            if (clrSearchByNameOrKeyword == null) {
                break missingId;
            }

            id = R.id.clr_search_filters;
            TextView clrSearchFilters = ViewBindings.findChildViewById(rootView, id);
            if (clrSearchFilters == null) {
                break missingId;
            }

            id = R.id.editText_search_more_filters;
            EditText editTextSearchMoreFilters = ViewBindings.findChildViewById(rootView, id);
            if (editTextSearchMoreFilters == null) {
                break missingId;
            }

            // Taken from the root by a cast rather than a lookup, so it can never be reported as
            // missing. A root that is not a ConstraintLayout throws ClassCastException here, after
            // seven lookups and before the last two.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.scrollview_doctor_search;
            ScrollView scrollViewDoctorSearch = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewDoctorSearch == null) {
                break missingId;
            }

            id = R.id.webView_search;
            WebView webViewSearch = ViewBindings.findChildViewById(rootView, id);
            if (webViewSearch == null) {
                break missingId;
            }

            // The root is cast a second time for rootView, so the rootView and layout fields hold
            // the same view.
            return new FragmentSearchDoctorTabBinding((ConstraintLayout) rootView,
                    autocompleteClinicalArea, autocompleteSearchByNameOrKeyword,
                    buttonSearchDocTabSearch, clrClinicalArea, clrSearchByNameOrKeyword, clrSearchFilters,
                    editTextSearchMoreFilters, layout, scrollViewDoctorSearch, webViewSearch);
        }
        // The id holds the first view not found, and getResourceName turns it into a full resource
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
