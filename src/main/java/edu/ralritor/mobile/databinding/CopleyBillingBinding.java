/*
 * Ties the views of an activity layout to typed fields: two ConstraintLayout sections, five header
 * TextViews, a TextView acting as a button and an included custom toolbar. The one-argument
 * inflate forwards a null parent and no attaching to the three-argument version. That version
 * inflates the layout and passes the root to bind. bind checks each ID in order and throws at the
 * first one missing. Only in the final constructor call is the root cast to ConstraintLayout, so
 * missing children are reported before a wrongly typed root.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class CopleyBillingBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout copleyBilling;
    public final TextView hdr0;
    public final TextView hdr1;
    public final TextView hdr1a;
    public final TextView hdr2;
    public final TextView hdr2a;
    public final TextView homeFragmentButton;
    /**
     * Binding of the included toolbar, made by LayoutCustomToolbarBinding.bind from the view found
     * under include_action_bar.
     */
    public final LayoutCustomToolbarBinding actionBarBinding;
    public final ConstraintLayout mychartBilling;

    public CopleyBillingBinding(ConstraintLayout rootLayout, ConstraintLayout copleyBilling,
                                TextView hdr0, TextView hdr1, TextView hdr1a,
                                TextView hdr2, TextView hdr2a, TextView homeFragmentButton,
                                LayoutCustomToolbarBinding actionBarBinding, ConstraintLayout mychartBilling) {
        this.rootLayout = rootLayout;
        this.copleyBilling = copleyBilling;
        this.hdr0 = hdr0;
        this.hdr1 = hdr1;
        this.hdr1a = hdr1a;
        this.hdr2 = hdr2;
        this.hdr2a = hdr2a;
        this.homeFragmentButton = homeFragmentButton;
        this.actionBarBinding = actionBarBinding;
        this.mychartBilling = mychartBilling;
    }

    /**
     * Eight lookups run in the order of the fields, each throwing NullPointerException with the
     * missing resource's name, or ClassCastException if the view under that ID has another type.
     * If hdr1 and hdr2 were both absent, only hdr1 would be reported.
     */
    public static CopleyBillingBinding bind(View rootView) {
        // id is reused for every lookup, so each message names the ID that just failed.
        int id = R.id.copley_billing;
        ConstraintLayout copleyBilling = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (copleyBilling == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr0;
        TextView hdr0 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hdr0 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr1;
        TextView hdr1 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hdr1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr1a;
        TextView hdr1a = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hdr1a == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr2;
        TextView hdr2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hdr2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr2a;
        TextView hdr2a = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hdr2a == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.homeFragmentButton;
        TextView homeFragmentButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (homeFragmentButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.include_action_bar;
        // The included toolbar is fetched as a plain View because only its binding is kept.
        View actionBarView = ViewBindings.findChildViewById(rootView, id);
        if (actionBarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Binding the toolbar checks that layout's own children, so bind can also fail inside
        // LayoutCustomToolbarBinding.
        LayoutCustomToolbarBinding actionBarBinding = LayoutCustomToolbarBinding.bind(actionBarView);

        id = R.id.mychart_billing;
        ConstraintLayout mychartBilling = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (mychartBilling == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root is cast here, after every lookup has passed; a root that is not a
        // ConstraintLayout throws ClassCastException only at this point.
        return new CopleyBillingBinding((ConstraintLayout) rootView, copleyBilling, hdr0, hdr1,
                hdr1a, hdr2, hdr2a, homeFragmentButton, actionBarBinding, mychartBilling);
    }

    /**
     * Passes a null parent with attachToParent false, so the inner method never reaches addView
     * and the null parent is never dereferenced.
     */
    public static CopleyBillingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CopleyBillingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_rush_copley_billing, parent, false);
        // parent must not be null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root that bind received.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
