/*
 * Turns the activity_erwaittimes layout into one object holding typed references to its action
 * bar, department list, progress bar and location text. inflate delegates to inflateAndAttach,
 * which inflates the layout resource and passes the resulting root to bind. bind finds each child
 * by ID in a fixed order and hands them to the constructor. If a lookup comes back null, bind
 * stops and throws a NullPointerException naming that ID, so bind never returns a partly filled
 * binding.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A view binding class for the layout file activity_erwaittimes.xml
 */
public final class ErWaitTimesBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * Holds a binding for the view included under R.id.er_wait_times rather than the view itself,
     * so its inner views are reached through this object.
     */
    @NonNull
    public final ActionBarBinding erWaitTimes;

    @NonNull
    public final ListView departmentsList;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView location;

    public ErWaitTimesBinding(@NonNull final ConstraintLayout root,
            @NonNull final ActionBarBinding erWaitTimes,
            @NonNull final ListView departmentsList, @NonNull final ProgressBar progressBar,
            @NonNull final TextView location) {
        this.root = root;
        this.erWaitTimes = erWaitTimes;
        this.departmentsList = departmentsList;
        this.progressBar = progressBar;
        this.location = location;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ErWaitTimesBinding bind(@NonNull final View rootView) {
        // Keeps the ID of the current lookup. When a check fails, control falls out of the nested
        // ifs with i still set, for example to R.id.progressBar_er_wait_times if only the progress
        // bar is absent, and the exception reports that name.
        int i;

        i = R.id.er_wait_times;
        final View erWaitTimes = ViewBindings.findChildViewById(rootView, i);
        if (erWaitTimes != null) {
            final ActionBarBinding binding_erWaitTimes = ActionBarBinding.bind(erWaitTimes);
            i = R.id.list_view_er_wait_times_departments_list;
            final ListView departmentsList = (ListView) ViewBindings.findChildViewById(rootView, i);
            if (departmentsList != null) {
                i = R.id.progressBar_er_wait_times;
                final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                if (progressBar != null) {
                    i = R.id.txtview_er_wait_times_location;
                    final TextView location = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (location != null) {
                        // rootView is cast rather than searched for, because the lookups cover
                        // only its descendants. A root that is not a ConstraintLayout fails here
                        // with ClassCastException.
                        return new ErWaitTimesBinding((ConstraintLayout) rootView, binding_erWaitTimes,
                                departmentsList, progressBar, location);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }

    @NonNull
    public static ErWaitTimesBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static ErWaitTimesBinding inflateAndAttach(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is passed as false, so inflate returns the layout's own root and parent
        // supplies only layout parameters. The addView below does any attaching, so a true
        // attachToParent needs a non-null parent.
        final View root = inflater.inflate(R.layout.activity_erwaittimes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
