/*
 * Gives typed access to the views of the activity_care_team layout: a container, an included
 * action bar and an error text view. Inflate builds the tree and hands its root to bind. Bind
 * looks up each child by id, wraps the action bar in its own binding and calls the constructor. A
 * required view that is absent makes bind throw, and the fields, once set in the constructor,
 * never change.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityCareTeamBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout careTeamContainer;

    /**
     * The nested binding for the included action bar; that layout's own views are reached through
     * it.
     */
    @NonNull
    public final ActionBarBinding includeActionBar;

    @NonNull
    public final TextView textViewCareTeamError;

    public ActivityCareTeamBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout careTeamContainer,
            @NonNull ActionBarBinding includeActionBar, @NonNull TextView textViewCareTeamError) {
        this.rootView = rootView;
        this.careTeamContainer = careTeamContainer;
        this.includeActionBar = includeActionBar;
        this.textViewCareTeamError = textViewCareTeamError;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCareTeamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCareTeamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root that bind needs, while parent still
        // supplies layout params. Attaching happens afterwards by hand, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_care_team, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCareTeamBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The lookups run in the order container, action bar, error text. Only the first absent
        // one is reported: a missing error text view, for example, leaves id at
        // R.id.textView_care_team_error.
        missingId: {
            id = R.id.care_team_container;
            ConstraintLayout careTeamContainer = ViewBindings.findChildViewById(rootView, id);
            if (careTeamContainer == null) {
                break missingId;
            }

            id = R.id.include_action_bar;
            View includeActionBar = ViewBindings.findChildViewById(rootView, id);
            if (includeActionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

            id = R.id.textView_care_team_error;
            TextView textViewCareTeamError = ViewBindings.findChildViewById(rootView, id);
            if (textViewCareTeamError == null) {
                break missingId;
            }

            // The cast requires the bound view to be a ConstraintLayout. Any other root type
            // throws ClassCastException here, after every lookup has already succeeded.
            return new ActivityCareTeamBinding((ConstraintLayout) rootView, careTeamContainer,
                    binding_includeActionBar, textViewCareTeamError);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
