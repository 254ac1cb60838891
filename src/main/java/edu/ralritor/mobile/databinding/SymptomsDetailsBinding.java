/*
 * Gives typed access to the views of the fragment_care_finder_symptoms_details layout, whose root
 * is a NestedScrollView rather than a ConstraintLayout. inflateAndAttach inflates the layout and
 * passes its root to bind. bind looks up the selected-symptom container, progress bar, conditions
 * list and four AppCompatTextViews by ID in a fixed order, and casts the root for the scroll view
 * field. It throws a NullPointerException naming the first ID it cannot find.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A view binding class for the layout file fragment_care_finder_symptoms_details.xml
 */
public final class SymptomsDetailsBinding implements ViewBinding {
    /**
     * A NestedScrollView, so getRoot returns that type and bind casts rootView to it.
     */
    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final ConstraintLayout selectedSymptom;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView conditionsList;

    /**
     * Same object as root; bind casts rootView once for this field and again for root.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * The four text fields are typed AppCompatTextView, so each found view must be that class or a
     * subclass, or its cast throws ClassCastException.
     */
    @NonNull
    public final AppCompatTextView experiencingText;

    @NonNull
    public final AppCompatTextView emergencyMessage;

    @NonNull
    public final AppCompatTextView cancelIcon;

    @NonNull
    public final AppCompatTextView title;

    /**
     * bind passes arguments in this order. root and scrollView are both NestedScrollView, and the
     * last four parameters share the AppCompatTextView type, so swapping any of these compiles but
     * exchanges the fields.
     */
    public SymptomsDetailsBinding(@NonNull final NestedScrollView root,
            @NonNull final ConstraintLayout selectedSymptom,
            @NonNull final ProgressBar progressBar, @NonNull final RecyclerView conditionsList,
            @NonNull final NestedScrollView scrollView,
            @NonNull final AppCompatTextView experiencingText,
            @NonNull final AppCompatTextView emergencyMessage,
            @NonNull final AppCompatTextView cancelIcon, @NonNull final AppCompatTextView title) {
        this.root = root;
        this.selectedSymptom = selectedSymptom;
        this.progressBar = progressBar;
        this.conditionsList = conditionsList;
        this.scrollView = scrollView;
        this.experiencingText = experiencingText;
        this.emergencyMessage = emergencyMessage;
        this.cancelIcon = cancelIcon;
        this.title = title;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static SymptomsDetailsBinding bind(@NonNull final View rootView) {
        // Reassigned before each lookup, so the exception below names the view that was missing.
        int i;

        // The first of seven ID lookups; the three non-text views come before the four text views.
        i = R.id.cl_selected_symptom;
        final ConstraintLayout selectedSymptom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
        if (selectedSymptom != null) {
            i = R.id.progressBar_symptoms_details;
            final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
            if (progressBar != null) {
                i = R.id.recycler_conditions_list;
                final RecyclerView conditionsList = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                if (conditionsList != null) {
                    // The root view is also exposed as the scroll view
                    final NestedScrollView scrollView = (NestedScrollView) rootView;
                    // The scroll view cast just above runs only after the first three views were
                    // found. A root of the wrong type therefore surfaces as ClassCastException at
                    // that point, not before those lookups.
                    i = R.id.tv_are_you_experiencing_these_conditions;
                    final AppCompatTextView experiencingText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (experiencingText != null) {
                        i = R.id.tv_medical_emergency_message;
                        final AppCompatTextView emergencyMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (emergencyMessage != null) {
                            i = R.id.tv_symptom_cancel_icon;
                            final AppCompatTextView cancelIcon = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                            if (cancelIcon != null) {
                                i = R.id.tv_symptom_title;
                                final AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                if (title != null) {
                                    // rootView is passed as root and then again, already cast, as
                                    // scrollView.
                                    return new SymptomsDetailsBinding((NestedScrollView) rootView,
                                            selectedSymptom, progressBar, conditionsList, scrollView,
                                            experiencingText, emergencyMessage, cancelIcon, title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if only the cancel icon is missing, i is R.id.tv_symptom_cancel_icon, the
        // title is never searched for, and the message reports that name.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }

    @NonNull
    public static SymptomsDetailsBinding inflateAndAttach(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is false, so the returned view is this layout's own root. A true
        // attachToParent then requires a non-null parent for addView.
        final View root = inflater.inflate(R.layout.fragment_care_finder_symptoms_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
