/*
 * Binds the activity_home_submenu layout, whose fields cover a card with three text views, an
 * included action bar, a progress bar and a recycler view. Inflate creates the tree and passes its
 * root to bind. Bind finds each child by id in a fixed order, wraps the action bar in an
 * ActionBarBinding and builds the instance. Bind throws on the first required view it cannot find.
 * The layout field is the same object as rootView, not a separate child.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityHomeSubmenuBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CardView cardViewSymptomLookupCallMsg;

    /**
     * Points at the same object as rootView, because bind assigns it by casting the root instead
     * of looking it up.
     */
    @NonNull
    public final ConstraintLayout layout;

    /**
     * The nested binding for the included action bar, through which that layout's views are
     * reached.
     */
    @NonNull
    public final ActionBarBinding includeActionBar;

    @NonNull
    public final ProgressBar progressBarHomeSubMenu;

    @NonNull
    public final RecyclerView recyclerViewHomeSubmenu;

    @NonNull
    public final TextView textViewSymptomLookupCall;

    @NonNull
    public final TextView textViewSymptomLookupCaption;

    @NonNull
    public final TextView textViewSymptomLookupNumber;

    public ActivityHomeSubmenuBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardViewSymptomLookupCallMsg, @NonNull ConstraintLayout layout, @NonNull ActionBarBinding includeActionBar, @NonNull ProgressBar progressBarHomeSubMenu, @NonNull RecyclerView recyclerViewHomeSubmenu, @NonNull TextView textViewSymptomLookupCall, @NonNull TextView textViewSymptomLookupCaption, @NonNull TextView textViewSymptomLookupNumber) {
        this.rootView = rootView;
        this.cardViewSymptomLookupCallMsg = cardViewSymptomLookupCallMsg;
        this.layout = layout;
        this.includeActionBar = includeActionBar;
        this.progressBarHomeSubMenu = progressBarHomeSubMenu;
        this.recyclerViewHomeSubmenu = recyclerViewHomeSubmenu;
        this.textViewSymptomLookupCall = textViewSymptomLookupCall;
        this.textViewSymptomLookupCaption = textViewSymptomLookupCaption;
        this.textViewSymptomLookupNumber = textViewSymptomLookupNumber;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout root itself comes back for bind, with parent
        // used only for layout params. Attaching is done by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_home_submenu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeSubmenuBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // Seven lookups run in order, beginning with the card view. Suppose the card and action
        // bar are found but the recycler view is not: the progress bar lookup passes, id is then
        // set to R.id.recyclerView_home_submenu, and the break reports that name.
        missingId: {
            id = R.id.cardView_symptom_lookup_call_msg;
            CardView cardViewSymptomLookupCallMsg = ViewBindings.findChildViewById(rootView, id);
            if (cardViewSymptomLookupCallMsg == null) {
                break missingId;
            }

            // Taken from the root by a cast, not by a lookup, so it can never be reported as
            // missing. A root that is not a ConstraintLayout throws ClassCastException here,
            // before the remaining lookups run.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.include_action_bar;
            View includeActionBar = ViewBindings.findChildViewById(rootView, id);
            if (includeActionBar == null) {
                break missingId;
            }
            // Only the root of the included layout is looked up here; its children are handed over
            // to the nested binding.
            ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

            id = R.id.progressBar_home_sub_menu;
            ProgressBar progressBarHomeSubMenu = ViewBindings.findChildViewById(rootView, id);
            if (progressBarHomeSubMenu == null) {
                break missingId;
            }

            id = R.id.recyclerView_home_submenu;
            RecyclerView recyclerViewHomeSubmenu = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewHomeSubmenu == null) {
                break missingId;
            }

            id = R.id.textView_symptom_lookup_call;
            TextView textViewSymptomLookupCall = ViewBindings.findChildViewById(rootView, id);
            if (textViewSymptomLookupCall == null) {
                break missingId;
            }

            id = R.id.textView_symptom_lookup_caption;
            TextView textViewSymptomLookupCaption = ViewBindings.findChildViewById(rootView, id);
            if (textViewSymptomLookupCaption == null) {
                break missingId;
            }

            id = R.id.textView_symptom_lookup_number;
            TextView textViewSymptomLookupNumber = ViewBindings.findChildViewById(rootView, id);
            if (textViewSymptomLookupNumber == null) {
                break missingId;
            }

            return new ActivityHomeSubmenuBinding((ConstraintLayout) rootView, cardViewSymptomLookupCallMsg,
                    layout, binding_includeActionBar, progressBarHomeSubMenu, recyclerViewHomeSubmenu,
                    textViewSymptomLookupCall, textViewSymptomLookupCaption, textViewSymptomLookupNumber);
        }
        // The id still holds the first view not found, and getResourceName turns it into the full
        // resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
