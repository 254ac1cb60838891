/*
 * Binds the activity_scspecialty layout, whose root is a LinearLayout, to a list view, progress
 * bar, search view and two text views. inflate() creates the tree and passes its root to bind().
 * bind() searches for the five children in a fixed order and throws on the first missing one, so
 * nothing partly bound is returned. The binding then only stores the references, and getRoot()
 * gives back the LinearLayout.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityScspecialtyBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ListView specialtyListView;

    public final ProgressBar progressBar;

    public final SearchView searchView;

    public final TextView noMatchingSpecialtyText;

    public final TextView selectListText;

    public ActivityScspecialtyBinding(LinearLayout rootView, ListView specialtyListView,
            ProgressBar progressBar, SearchView searchView, TextView noMatchingSpecialtyText,
            TextView selectListText) {
        this.rootView = rootView;
        this.specialtyListView = specialtyListView;
        this.progressBar = progressBar;
        this.searchView = searchView;
        this.noMatchingSpecialtyText = noMatchingSpecialtyText;
        this.selectListText = selectListText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityScspecialtyBinding inflate(LayoutInflater inflater) {
        // Convenience form with no parent: the layout is inflated standalone and not attached.
        return inflate(inflater, null, false);
    }

    public static ActivityScspecialtyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent with attach false lets a non-null parent supply layout params;
        // the explicit addView below does the attaching when asked.
        View root = inflater.inflate(R.layout.activity_scspecialty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityScspecialtyBinding bind(View rootView) {
        int viewId;
        // A missing view breaks out of this block with viewId still set to that view's ID, which
        // lets the code after the block name it in the error.
        missingId: {
            viewId = R.id.list_view_sc_specialty;
            ListView specialtyListView = ViewBindings.findChildViewById(rootView, viewId);
            if (specialtyListView == null) {
                break missingId;
            }
            viewId = R.id.progressBar_sc_specialty;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, viewId);
            if (progressBar == null) {
                break missingId;
            }
            viewId = R.id.scSearchView_speciality;
            SearchView searchView = ViewBindings.findChildViewById(rootView, viewId);
            if (searchView == null) {
                break missingId;
            }
            viewId = R.id.textView_sc_speciality_no_matching_specialty;
            TextView noMatchingSpecialtyText = ViewBindings.findChildViewById(rootView, viewId);
            if (noMatchingSpecialtyText == null) {
                break missingId;
            }
            viewId = R.id.textView_sc_speciality_select_list;
            TextView selectListText = ViewBindings.findChildViewById(rootView, viewId);
            if (selectListText == null) {
                break missingId;
            }
            // The cast assumes the layout root is a LinearLayout; another root type would throw
            // ClassCastException.
            return new ActivityScspecialtyBinding((LinearLayout) rootView, specialtyListView,
                    progressBar, searchView, noMatchingSpecialtyText, selectListText);
        }
        // Example: with the list, progress bar and search view present but the no-matching text
        // absent, viewId is R.id.textView_sc_speciality_no_matching_specialty and that resource's
        // name goes into the exception message.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
