/*
 * Ties the views of the fragment_conditions_list_treated layout to typed fields: a chip group, an
 * expandable list, a progress bar, three text views, a main ConstraintLayout and an included
 * footer. inflate inflates the layout without attaching, attaches it by hand when asked, and then
 * calls bind on the new root. bind looks up each child by resource ID in a fixed order and throws
 * at the first one it cannot find. The root is cast to NestedScrollView and stored as both
 * rootScrollView and scrollView.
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

import com.google.android.material.chip.ChipGroup;

import edu.ralritor.mobile.R;
import edu.ralritor.mobile.util.NonScrollExpandableListView;

public final class ConditionsTreatedBinding implements ViewBinding {
    /**
     * Same object as scrollView; bind passes the root for both parameters, and getRoot returns
     * this field.
     */
    public final NestedScrollView rootScrollView;
    /**
     * Material ChipGroup found under chip_group_services; it is the first view bind checks.
     */
    public final ChipGroup servicesChipGroup;
    public final ConstraintLayout conditionsTreatedMain;
    /**
     * Kept as dropdownList although its ID is expandable_conditions_treated; the link between the
     * two exists only in bind.
     */
    public final NonScrollExpandableListView dropdownList;
    /**
     * Binding of the included footer, built by ContactUsBinding.bind, so the footer's own children
     * are reached through it.
     */
    public final ContactUsBinding containerFooter;
    public final NestedScrollView scrollView;
    public final ProgressBar progressBarConditionsTreated;
    public final AppCompatTextView descriptionText;
    public final AppCompatTextView coveredConvenientlyText;
    public final AppCompatTextView onDemandConditionsText;

    public ConditionsTreatedBinding(NestedScrollView rootScrollView, ChipGroup servicesChipGroup,
                                    ConstraintLayout conditionsTreatedMain,
                                    NonScrollExpandableListView dropdownList,
                                    ContactUsBinding containerFooter, NestedScrollView scrollView,
                                    ProgressBar progressBar, AppCompatTextView descriptionText,
                                    AppCompatTextView coveredConvenientlyText,
                                    AppCompatTextView onDemandConditionsText) {
        this.rootScrollView = rootScrollView;
        this.servicesChipGroup = servicesChipGroup;
        this.conditionsTreatedMain = conditionsTreatedMain;
        this.dropdownList = dropdownList;
        this.containerFooter = containerFooter;
        this.scrollView = scrollView;
        this.progressBarConditionsTreated = progressBar;
        this.descriptionText = descriptionText;
        this.coveredConvenientlyText = coveredConvenientlyText;
        this.onDemandConditionsText = onDemandConditionsText;
    }

    /**
     * Each lookup either yields the view or throws NullPointerException naming the missing
     * resource. A view under the right ID but of another type throws ClassCastException at its
     * cast. With both the chip group and the description missing, only the chip group is reported,
     * because checking stops at the first failure.
     */
    public static ConditionsTreatedBinding bind(View rootView) {
        // id is reused for each lookup, so the message always carries the name of the ID just
        // searched.
        int id = R.id.chip_group_services;
        ChipGroup servicesChipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
        if (servicesChipGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.cl_conditions_treated_main;
        ConstraintLayout conditionsTreatedMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (conditionsTreatedMain == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.expandable_conditions_treated;
        NonScrollExpandableListView dropdownList =
                (NonScrollExpandableListView) ViewBindings.findChildViewById(rootView, id);
        if (dropdownList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.layout_condition_treated_footer;
        // The footer is fetched as a plain View because only its binding is stored.
        View footerView = ViewBindings.findChildViewById(rootView, id);
        if (footerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Footer children are bound by ContactUsBinding, so changes inside that
        // included layout can make this bind fail too.
        ContactUsBinding containerFooter = ContactUsBinding.bind(footerView);

        // The root is cast without a lookup; a layout whose top view is not a NestedScrollView
        // throws ClassCastException here, after the chip group, main layout, list and footer have
        // been found.
        NestedScrollView scrollView = (NestedScrollView) rootView;

        id = R.id.progressBar_conditions_treated;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_condition_treated_description;
        AppCompatTextView descriptionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_covered_conveniently;
        AppCompatTextView coveredConvenientlyText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (coveredConvenientlyText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_on_demand_conditions_treated;
        AppCompatTextView onDemandConditionsText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (onDemandConditionsText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // scrollView is passed twice, filling both rootScrollView and scrollView with the root.
        return new ConditionsTreatedBinding(scrollView, servicesChipGroup, conditionsTreatedMain,
                dropdownList, containerFooter, scrollView, progressBar, descriptionText,
                coveredConvenientlyText, onDemandConditionsText);
    }

    /**
     * The layout is inflated with attachToParent false, so parent only supplies layout parameters,
     * and the returned root is the inflated view itself rather than parent.
     */
    public static ConditionsTreatedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_conditions_list_treated, parent, false);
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
    public NestedScrollView getRoot() {
        return rootScrollView;
    }
}
