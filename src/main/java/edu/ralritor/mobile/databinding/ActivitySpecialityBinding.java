/*
 * Binds the activity_speciality layout, whose fields are a list view, a progress bar, a search
 * view and two text views, under a LinearLayout root. Inflate builds the tree and passes its root
 * to bind. Bind looks up the five children by id in a fixed order and then calls the constructor.
 * Unlike the other bindings here, this one holds no nested binding, and its root is a LinearLayout
 * rather than a ConstraintLayout.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivitySpecialityBinding implements ViewBinding {

    /**
     * A LinearLayout, not a ConstraintLayout, so getRoot returns that type. Bind casts the given
     * view to it.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ListView listViewSpeciality;

    @NonNull
    public final ProgressBar progressBarSpeciality;

    @NonNull
    public final SearchView searchViewSpeciality;

    @NonNull
    public final TextView textViewSpecialityNoMatchingSpecialty;

    @NonNull
    public final TextView textViewSpecialitySelectList;

    public ActivitySpecialityBinding(@NonNull LinearLayout rootView,
            @NonNull ListView listViewSpeciality, @NonNull ProgressBar progressBarSpeciality,
            @NonNull SearchView searchViewSpeciality,
            @NonNull TextView textViewSpecialityNoMatchingSpecialty,
            @NonNull TextView textViewSpecialitySelectList) {
        this.rootView = rootView;
        this.listViewSpeciality = listViewSpeciality;
        this.progressBarSpeciality = progressBarSpeciality;
        this.searchViewSpeciality = searchViewSpeciality;
        this.textViewSpecialityNoMatchingSpecialty = textViewSpecialityNoMatchingSpecialty;
        this.textViewSpecialitySelectList = textViewSpecialitySelectList;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySpecialityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySpecialityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root that bind casts, while parent still
        // supplies layout params. Attaching happens afterwards by hand, so attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_speciality, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySpecialityBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The five lookups run in the order list, progress bar, search view, no-match text,
        // select-list text. Only the first absent view is reported. For example, if the search
        // view is absent, id is R.id.searchView_speciality and the two text views are never
        // checked.
        missingId: {
            id = R.id.listtview_speciality;
            ListView listViewSpeciality = ViewBindings.findChildViewById(rootView, id);
            if (listViewSpeciality == null) {
                break missingId;
            }

            id = R.id.progressBar_speciality;
            ProgressBar progressBarSpeciality = ViewBindings.findChildViewById(rootView, id);
            if (progressBarSpeciality == null) {
                break missingId;
            }

            id = R.id.searchView_speciality;
            SearchView searchViewSpeciality = ViewBindings.findChildViewById(rootView, id);
            if (searchViewSpeciality == null) {
                break missingId;
            }

            id = R.id.textView_speciality_no_matching_specialty;
            TextView textViewSpecialityNoMatchingSpecialty = ViewBindings.findChildViewById(rootView, id);
            if (textViewSpecialityNoMatchingSpecialty == null) {
                break missingId;
            }

            id = R.id.textView_speciality_select_list;
            TextView textViewSpecialitySelectList = ViewBindings.findChildViewById(rootView, id);
            if (textViewSpecialitySelectList == null) {
                break missingId;
            }

            // The bound view must be a LinearLayout; a ConstraintLayout or any other type throws
            // ClassCastException here.
            return new ActivitySpecialityBinding((LinearLayout) rootView, listViewSpeciality,
                    progressBarSpeciality, searchViewSpeciality, textViewSpecialityNoMatchingSpecialty,
                    textViewSpecialitySelectList);
        }
        // The id still holds the first view not found, and getResourceName turns it into a
        // readable resource name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
