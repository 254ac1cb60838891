/*
 * Binds the activity_eob layout's search field, results list, progress bar, no-results text, a
 * nested ConstraintLayout and the included toolbar to typed fields. Callers either call inflate,
 * which builds the tree and passes its root to bind, or call bind directly on an existing view.
 * bind looks up six IDs in a set order and returns an instance only when all are present;
 * otherwise it throws for the first absent one.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class EobSearchBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final SearchView searchView;

    public final ConstraintLayout eobSearchLayout;

    public final ListView eobDetails;

    public final ProgressBar progressBar;

    public final TextView noResultsText;

    /**
     * Stored as an ActionBarBinding, so the toolbar's inner views are reached through its own
     * fields.
     */
    public final ActionBarBinding toolbar;

    public EobSearchBinding(ConstraintLayout root, SearchView searchView, ConstraintLayout eobSearchLayout, ListView eobDetails, ProgressBar progressBar, TextView noResultsText, ActionBarBinding toolbar) {
        this.root = root;
        this.searchView = searchView;
        this.eobSearchLayout = eobSearchLayout;
        this.eobDetails = eobDetails;
        this.progressBar = progressBar;
        this.noResultsText = noResultsText;
        this.toolbar = toolbar;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static EobSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static EobSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated detached and is added to parent afterwards only when
        // attachToParent is true; a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_eob, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static EobSearchBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Lookups run in field order. A break skips the remaining lookups and the constructor,
        // falling through to the exception with id set to the failing ID.
        missingId: {
            id = R.id.bb_eob_search;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.constraintLayout_eob_search;
            ConstraintLayout eobSearchLayout = ViewBindings.findChildViewById(rootView, id);
            if (eobSearchLayout == null) {
                break missingId;
            }

            id = R.id.eob_details;
            android.widget.ListView eobDetails = ViewBindings.findChildViewById(rootView, id);
            if (eobDetails == null) {
                break missingId;
            }

            id = R.id.progressBar_eob;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.textView_eob_no_matching_result;
            TextView noResultsText = ViewBindings.findChildViewById(rootView, id);
            if (noResultsText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Binding the toolbar only after its null check ensures ActionBarBinding.bind receives
            // a real view.
            ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

            return new EobSearchBinding((ConstraintLayout) rootView, searchView, eobSearchLayout,
                    eobDetails, progressBar, noResultsText, binding_toolbar);
        }
        // For example, if textView_eob_no_matching_result were missing, id would hold that value
        // and the message would end in package:id/textView_eob_no_matching_result.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
