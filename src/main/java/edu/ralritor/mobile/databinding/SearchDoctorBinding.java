/*
 * Binds the search doctor screen, made of a progress bar, an included toolbar, a tab layout with a
 * divider row and a ViewPager, to typed fields. inflate builds the tree, and bind runs five
 * lookups in order, wrapping the toolbar in its own binding. The object is built only when all
 * five views are present. This class does not link the tab layout to the pager.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edu.ralritor.mobile.R;

public final class SearchDoctorBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout tabDividerLayout;
    public final ProgressBar searchProgressBar;
    public final TabLayout tabLayout;
    public final ViewPager doctorViewPager;
    public final ConstraintLayout rootView;
    /**
     * Same object as rootView: bind assigns the root cast to ConstraintLayout instead of looking
     * it up.
     */
    public final ConstraintLayout rootContainer;
    /**
     * Binding wrapped around the view with id search_toolbar.
     */
    public final AppBarToolbarBinding toolbar;

    public SearchDoctorBinding(ConstraintLayout rootView, ProgressBar searchProgressBar, ConstraintLayout rootContainer,
            AppBarToolbarBinding toolbar, TabLayout tabLayout, LinearLayout tabDividerLayout, ViewPager doctorViewPager) {
        this.rootView = rootView;
        this.searchProgressBar = searchProgressBar;
        this.rootContainer = rootContainer;
        this.toolbar = toolbar;
        this.tabLayout = tabLayout;
        this.tabDividerLayout = tabDividerLayout;
        this.doctorViewPager = doctorViewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SearchDoctorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so that the returned view is the layout root. With attachToParent true,
     * parent must not be null.
     */
    public static SearchDoctorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        var view = inflater.inflate(R.layout.activity_search_doctor, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static SearchDoctorBinding bind(View rootView) {
        int id;
        id = R.id.progressBar_search_doc;
        var searchProgressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (searchProgressBar != null) {
            // The root cast happens only after the progress bar is found. A missing progress bar
            // is reported even if the root has the wrong type; otherwise a wrong root type throws
            // ClassCastException here.
            var rootContainer = (ConstraintLayout) rootView;
            id = R.id.search_toolbar;
            var toolbarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolbarView != null) {
                var toolbar = AppBarToolbarBinding.bind(toolbarView);
                id = R.id.tab_layout_search_doctor_section;
                var tabLayout = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (tabLayout != null) {
                    id = R.id.tab_layout_search_doctor_section_divider;
                    var tabDividerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (tabDividerLayout != null) {
                        id = R.id.view_pager_search_doctor;
                        var doctorViewPager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (doctorViewPager != null) {
                            return new SearchDoctorBinding((ConstraintLayout) rootView,
                                searchProgressBar, rootContainer, toolbar, tabLayout, tabDividerLayout, doctorViewPager);
                        }
                    }
                }
            }
        }
        // Names the first view missing, in the order progress bar, toolbar, tab layout, divider,
        // view pager.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
