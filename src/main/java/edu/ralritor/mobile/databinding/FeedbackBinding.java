/*
 * Maps an already-inflated feedback layout onto typed fields for its submit button and label. No
 * inflate method is offered, so callers create the view themselves and pass its root to bind. bind
 * looks up both IDs and throws a NullPointerException naming the first absent one.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FeedbackBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button submitButton;

    public final TextView feedbackLabel;

    public FeedbackBinding(ConstraintLayout root, Button submitButton, TextView feedbackLabel) {
        this.root = root;
        this.submitButton = submitButton;
        this.feedbackLabel = feedbackLabel;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static FeedbackBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // button_submit_feedback is checked before tv_feedback_label, so when both are absent the
        // message names the button.
        missingId: {
            id = R.id.button_submit_feedback;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.tv_feedback_label;
            TextView feedbackLabel = ViewBindings.findChildViewById(rootView, id);
            if (feedbackLabel == null) {
                break missingId;
            }

            // rootView must itself be a ConstraintLayout, because it becomes root through this
            // cast, which throws ClassCastException otherwise.
            return new FeedbackBinding((ConstraintLayout) rootView, submitButton, feedbackLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
