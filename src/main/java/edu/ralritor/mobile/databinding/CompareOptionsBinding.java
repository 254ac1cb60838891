/*
 * Ties the views of the fragment_compare_options layout to typed fields, so callers reach them
 * without repeated lookups. Callers either pass an already inflated root to bind, or call inflate,
 * which inflates the layout and then hands the new root to bind. bind searches the root for each
 * required child by resource ID, wraps the included footer in its own ContactUsBinding, and throws
 * at the first view it cannot find. The root itself is cast to NestedScrollView and stored twice,
 * as rootScrollView and scrollView.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;
import edu.ralritor.mobile.util.NonScrollExpandableListView;

public final class CompareOptionsBinding implements ViewBinding {
    /**
     * Same object as scrollView, because bind passes the root for both parameters; getRoot returns
     * this field.
     */
    public final NestedScrollView rootScrollView;
    public final ConstraintLayout careOptionsMain;
    public final NonScrollExpandableListView expandableCareOptionsList;
    /**
     * Binding of the included footer layout, made by ContactUsBinding.bind from the footer view,
     * so the footer's children are reached through it.
     */
    public final ContactUsBinding footerBinding;
    public final NestedScrollView scrollView;
    public final ProgressBar progressBarCompareOptions;
    public final AppCompatTextView deliveredHowYouNeedItText;
    public final AppCompatTextView descriptionText;

    public CompareOptionsBinding(NestedScrollView rootScrollView, ConstraintLayout careOptionsMain,
                                 NonScrollExpandableListView expandableCareOptionsList,
                                 ContactUsBinding footerBinding, NestedScrollView scrollView,
                                 ProgressBar progressBar, AppCompatTextView deliveredHowYouNeedItText,
                                 AppCompatTextView descriptionText) {
        this.rootScrollView = rootScrollView;
        this.careOptionsMain = careOptionsMain;
        this.expandableCareOptionsList = expandableCareOptionsList;
        this.footerBinding = footerBinding;
        this.scrollView = scrollView;
        this.progressBarCompareOptions = progressBar;
        this.deliveredHowYouNeedItText = deliveredHowYouNeedItText;
        this.descriptionText = descriptionText;
    }

    /**
     * Lookups run in a fixed order and stop at the first missing ID with a NullPointerException.
     * If both the list and the progress bar were absent, only the list would be reported. A view
     * found under the right ID but of another type fails its cast with ClassCastException instead.
     */
    public static CompareOptionsBinding bind(View rootView) {
        // id is reused for every lookup, so each error message names the resource that has just
        // failed.
        int id = R.id.cl_care_options_main;
        ConstraintLayout careOptionsMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (careOptionsMain == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.expandable_compare_care_options_list;
        NonScrollExpandableListView expandableCareOptionsList =
                (NonScrollExpandableListView) ViewBindings.findChildViewById(rootView, id);
        if (expandableCareOptionsList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.layout_compare_options_footer;
        View footerView = ViewBindings.findChildViewById(rootView, id);
        if (footerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Binding the footer also requires that layout's own children, so bind can still fail
        // inside ContactUsBinding after every ID in this method has resolved.
        ContactUsBinding footerBinding = ContactUsBinding.bind(footerView);

        // The root is cast without a lookup; a layout whose top view is not a NestedScrollView
        // throws ClassCastException here, after the three lookups above have passed.
        NestedScrollView scrollView = (NestedScrollView) rootView;

        id = R.id.progressBar_compare_options;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_care_delivered_how_you_need_it;
        AppCompatTextView deliveredHowYouNeedItText =
                (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (deliveredHowYouNeedItText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_compare_options_description;
        AppCompatTextView descriptionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        return new CompareOptionsBinding(scrollView, careOptionsMain, expandableCareOptionsList, footerBinding,
                scrollView, progressBar, deliveredHowYouNeedItText, descriptionText);
    }

    public static CompareOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false, so parent only supplies layout
        // parameters; attaching, if asked for, happens below, and bind then works on the same root
        // either way.
        View root = inflater.inflate(R.layout.fragment_compare_options, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the NestedScrollView that bind received as its root.
     */
    @Override
    public NestedScrollView getRoot() {
        return rootScrollView;
    }
}
