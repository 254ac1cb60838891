package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Binding for activity_rush_copley_billing. Every field is required. The root ConstraintLayout
 * holds the copley_billing and mychart_billing sections and an included toolbar.
 */
public final class CopleyBillingBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout copleyBillingLayout;
    public final TextView header0Text;
    public final TextView header1Text;
    public final TextView header1aText;
    public final TextView header2Text;
    public final TextView header2aText;
    public final TextView homeFragmentButton;
    public final LayoutCustomToolbarBinding actionBarBinding;
    public final ConstraintLayout myChartBillingLayout;

    public CopleyBillingBinding(ConstraintLayout rootLayout, ConstraintLayout copleyBillingLayout,
                                TextView header0Text, TextView header1Text, TextView header1aText,
                                TextView header2Text, TextView header2aText, TextView homeFragmentButton,
                                LayoutCustomToolbarBinding actionBarBinding, ConstraintLayout myChartBillingLayout) {
        this.rootLayout = rootLayout;
        this.copleyBillingLayout = copleyBillingLayout;
        this.header0Text = header0Text;
        this.header1Text = header1Text;
        this.header1aText = header1aText;
        this.header2Text = header2Text;
        this.header2aText = header2aText;
        this.homeFragmentButton = homeFragmentButton;
        this.actionBarBinding = actionBarBinding;
        this.myChartBillingLayout = myChartBillingLayout;
    }

    /**
     * Lookups run in field order, and the first missing ID throws NullPointerException with that
     * ID's resource name. A view of the wrong type fails the cast with ClassCastException instead.
     */
    public static CopleyBillingBinding bind(View rootView) {
        int id = R.id.copley_billing;
        ConstraintLayout copleyBillingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (copleyBillingLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // hdr0, hdr1, hdr1a, hdr2 and hdr2a are five separate required TextViews. Removing any one
        // from the layout makes bind throw.
        id = R.id.hdr0;
        TextView header0Text = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (header0Text == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr1;
        TextView header1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (header1Text == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr1a;
        TextView header1aText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (header1aText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr2;
        TextView header2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (header2Text == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.hdr2a;
        TextView header2aText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (header2aText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // homeFragmentButton is cast only to TextView, so the layout may use any TextView subclass
        // under this ID, such as Button.
        id = R.id.homeFragmentButton;
        TextView homeFragmentButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (homeFragmentButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.include_action_bar;
        View actionBarView = ViewBindings.findChildViewById(rootView, id);
        if (actionBarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The included toolbar's own children are resolved by LayoutCustomToolbarBinding.bind,
        // which may throw for them too.
        LayoutCustomToolbarBinding actionBarBinding = LayoutCustomToolbarBinding.bind(actionBarView);

        id = R.id.mychart_billing;
        ConstraintLayout myChartBillingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (myChartBillingLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root cast happens last, so a wrong root type surfaces only after all children were
        // found.
        return new CopleyBillingBinding((ConstraintLayout) rootView, copleyBillingLayout, header0Text, header1Text,
                header1aText, header2Text, header2aText, homeFragmentButton, actionBarBinding, myChartBillingLayout);
    }

    public static CopleyBillingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached and then adds to parent by hand. A null parent with attachToParent true
     * throws from addView.
     */
    public static CopleyBillingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_rush_copley_billing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
