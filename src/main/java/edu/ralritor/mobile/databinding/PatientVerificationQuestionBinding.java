/*
 * Binds the activity_patient_verification_question layout to typed fields: its submit button, two
 * container layouts, included action bar, question RecyclerView and header text. inflate forwards
 * to inflateAndAttach, which inflates the layout and passes its root to bind. bind checks each
 * child by ID in a fixed order and wraps the included action bar in an ActionBarBinding partway
 * through. It either returns a complete binding or throws a NullPointerException naming the first
 * missing ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A view binding class for the layout file activity_patient_verification_question.xml
 */
public final class PatientVerificationQuestionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Button submitButton;

    /**
     * Bound from R.id.constraint_layout_patient_verification_question_container, a descendant of
     * root rather than root itself.
     */
    @NonNull
    public final ConstraintLayout questionContainer;

    /**
     * A separate view from questionContainer, found by its own loading-container ID.
     */
    @NonNull
    public final ConstraintLayout fragmentLoadingContainer;

    /**
     * Binding for the view included under R.id.include_action_bar, not the raw view.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final RecyclerView questionList;

    @NonNull
    public final TextView header;

    /**
     * bind passes arguments in this exact order. questionContainer and fragmentLoadingContainer
     * are both ConstraintLayouts, so swapping them at a call site would still compile and silently
     * exchange the two fields.
     */
    public PatientVerificationQuestionBinding(@NonNull final ConstraintLayout root,
            @NonNull final Button submitButton,
            @NonNull final ConstraintLayout questionContainer,
            @NonNull final ConstraintLayout fragmentLoadingContainer,
            @NonNull final ActionBarBinding actionBar, @NonNull final RecyclerView questionList,
            @NonNull final TextView header) {
        this.root = root;
        this.submitButton = submitButton;
        this.questionContainer = questionContainer;
        this.fragmentLoadingContainer = fragmentLoadingContainer;
        this.actionBar = actionBar;
        this.questionList = questionList;
        this.header = header;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PatientVerificationQuestionBinding bind(@NonNull final View rootView) {
        // Reassigned before every lookup, so after a failed check it still holds the ID that was
        // not found.
        int i;

        i = R.id.button_activity_patient_verification_question_submit;
        final Button submitButton = (Button) ViewBindings.findChildViewById(rootView, i);
        if (submitButton != null) {
            i = R.id.constraint_layout_patient_verification_question_container;
            final ConstraintLayout questionContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
            if (questionContainer != null) {
                i = R.id.constraint_layout_patient_verification_question_fragment_loading_container;
                final ConstraintLayout fragmentLoadingContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                if (fragmentLoadingContainer != null) {
                    i = R.id.include_action_bar;
                    final View includeActionBar = ViewBindings.findChildViewById(rootView, i);
                    if (includeActionBar != null) {
                        // The action bar is bound in the middle of the chain. An exception from
                        // ActionBarBinding.bind stops the method before the question list and
                        // header are looked up.
                        final ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);
                        i = R.id.recycler_view_activity_patient_verification_question_list;
                        final RecyclerView questionList = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                        if (questionList != null) {
                            i = R.id.textView_activity_patient_verification_question_header;
                            final TextView header = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (header != null) {
                                // Reached only when all six lookups succeeded; the root is cast to
                                // ConstraintLayout here.
                                return new PatientVerificationQuestionBinding((ConstraintLayout) rootView,
                                        submitButton, questionContainer, fragmentLoadingContainer,
                                        binding_includeActionBar, questionList, header);
                            }
                        }
                    }
                }
            }
        }
        // For example, if the header is the only missing view, i is
        // R.id.textView_activity_patient_verification_question_header and that resource name is
        // reported.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }

    @NonNull
    public static PatientVerificationQuestionBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static PatientVerificationQuestionBinding inflateAndAttach(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot stays false, so inflate returns the layout's root rather than parent. With
        // attachToParent true, addView then requires a non-null parent.
        final View root = inflater.inflate(R.layout.activity_patient_verification_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
