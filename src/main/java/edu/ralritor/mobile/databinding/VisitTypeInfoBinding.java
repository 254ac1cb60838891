/*
 * Binds an already-inflated visit-type panel: a learn-more button, three ConstraintLayout groups
 * for visit type, cost and wait time, and several AppCompat text views. Only bind is provided, so
 * the caller creates the view and passes its root, which must be a ConstraintLayout. bind looks up
 * ten IDs in a fixed order, the button and layouts first and the text views after, and builds the
 * instance only when all ten resolve. The first missing ID ends binding with a
 * NullPointerException that names it. Each found view must be the declared AppCompat class or a
 * subclass, because the assignment casts it.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class VisitTypeInfoBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final AppCompatButton learnMoreButton;

    public final ConstraintLayout costLayout;

    public final ConstraintLayout visitTypeLayout;

    public final ConstraintLayout waitTimeLayout;

    public final AppCompatTextView costLabel;

    public final AppCompatTextView costValue;

    public final AppCompatTextView visitTypeLabel;

    public final AppCompatTextView visitTypeMoreIcon;

    public final AppCompatTextView waitTimeLabel;

    public final AppCompatTextView waitTimeValue;

    /**
     * bind passes the parameters in this same order. Seven of them share the AppCompatTextView
     * type, so swapping two of those arguments would still compile but would bind the wrong views.
     */
    public VisitTypeInfoBinding(ConstraintLayout root, AppCompatButton learnMoreButton, ConstraintLayout costLayout, ConstraintLayout visitTypeLayout, ConstraintLayout waitTimeLayout, AppCompatTextView costLabel, AppCompatTextView costValue, AppCompatTextView visitTypeLabel, AppCompatTextView visitTypeMoreIcon, AppCompatTextView waitTimeLabel, AppCompatTextView waitTimeValue) {
        this.root = root;
        this.learnMoreButton = learnMoreButton;
        this.costLayout = costLayout;
        this.visitTypeLayout = visitTypeLayout;
        this.waitTimeLayout = waitTimeLayout;
        this.costLabel = costLabel;
        this.costValue = costValue;
        this.visitTypeLabel = visitTypeLabel;
        this.visitTypeMoreIcon = visitTypeMoreIcon;
        this.waitTimeLabel = waitTimeLabel;
        this.waitTimeValue = waitTimeValue;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static VisitTypeInfoBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Every lookup below breaks to the shared error path on null. Because they run in field
        // order, cl_cost is reported before tv_cost_label when both are absent.
        missingId: {
            id = R.id.btn_learn_more;
            AppCompatButton learnMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (learnMoreButton == null) {
                break missingId;
            }

            id = R.id.cl_cost;
            ConstraintLayout costLayout = ViewBindings.findChildViewById(rootView, id);
            if (costLayout == null) {
                break missingId;
            }

            id = R.id.cl_visit_type;
            ConstraintLayout visitTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (visitTypeLayout == null) {
                break missingId;
            }

            id = R.id.cl_wait_time;
            ConstraintLayout waitTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (waitTimeLayout == null) {
                break missingId;
            }

            id = R.id.tv_cost_label;
            AppCompatTextView costLabel = ViewBindings.findChildViewById(rootView, id);
            if (costLabel == null) {
                break missingId;
            }

            id = R.id.tv_cost_text_value;
            AppCompatTextView costValue = ViewBindings.findChildViewById(rootView, id);
            if (costValue == null) {
                break missingId;
            }

            id = R.id.tv_visit_type_label;
            AppCompatTextView visitTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (visitTypeLabel == null) {
                break missingId;
            }

            id = R.id.tv_visit_type_more_icon;
            AppCompatTextView visitTypeMoreIcon = ViewBindings.findChildViewById(rootView, id);
            if (visitTypeMoreIcon == null) {
                break missingId;
            }

            id = R.id.tv_wait_time_label;
            AppCompatTextView waitTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (waitTimeLabel == null) {
                break missingId;
            }

            id = R.id.tv_wait_time_text_value;
            AppCompatTextView waitTimeValue = ViewBindings.findChildViewById(rootView, id);
            if (waitTimeValue == null) {
                break missingId;
            }

            // Casting rootView throws ClassCastException if the panel's root is not a
            // ConstraintLayout; none of the lookups above check this.
            return new VisitTypeInfoBinding((ConstraintLayout) rootView, learnMoreButton, costLayout,
                    visitTypeLayout, waitTimeLayout, costLabel, costValue, visitTypeLabel, visitTypeMoreIcon,
                    waitTimeLabel, waitTimeValue);
        }
        // getResourceName converts the failing int ID into its entry name, for example
        // package:id/tv_wait_time_text_value when only the last view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
