/*
 * Holds typed references to the views of the activity_care_finder layout, so callers can use them
 * without their own lookups. Either inflate call builds the view tree and passes its root to bind.
 * Bind finds each required child by id, wraps the included toolbar in an ActionBarBinding and
 * calls the constructor. Bind can also be called on a tree that already exists. If a required view
 * is absent, bind throws rather than returning a partly filled binding.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edu.ralritor.mobile.R;

public final class ActivityCareFinderBinding implements ViewBinding {

    /**
     * The root of the layout, which getRoot returns. Bind fills it by casting the view it was
     * given, so that view must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView homeFragmentButton;

    @NonNull
    public final ProgressBar progressBarCareFinderActivity;

    @NonNull
    public final TabLayout tabLayoutCareFinderSection;

    @NonNull
    public final LinearLayout tabLayoutCareFinderSectionDivider;

    /**
     * This is not a view but the nested binding for the included toolbar, so the toolbar's own
     * children are reached through it.
     */
    @NonNull
    public final ActionBarBinding toolbarCareFinder;

    @NonNull
    public final ViewPager viewPagerCareFinder;

    public ActivityCareFinderBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView homeFragmentButton, @NonNull ProgressBar progressBarCareFinderActivity,
            @NonNull TabLayout tabLayoutCareFinderSection,
            @NonNull LinearLayout tabLayoutCareFinderSectionDivider,
            @NonNull ActionBarBinding toolbarCareFinder, @NonNull ViewPager viewPagerCareFinder) {
        this.rootView = rootView;
        this.homeFragmentButton = homeFragmentButton;
        this.progressBarCareFinderActivity = progressBarCareFinderActivity;
        this.tabLayoutCareFinderSection = tabLayoutCareFinderSection;
        this.tabLayoutCareFinderSectionDivider = tabLayoutCareFinderSectionDivider;
        this.toolbarCareFinder = toolbarCareFinder;
        this.viewPagerCareFinder = viewPagerCareFinder;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the root gets no layout params from a
     * container until it is added somewhere.
     */
    @NonNull
    public static ActivityCareFinderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCareFinderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own root instead of parent,
        // and bind needs that root; parent still supplies layout params. Attaching is then done by
        // hand, so passing attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_care_finder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCareFinderBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The six lookups run in a fixed order and only the first absent view is reported. For
        // example, if the button and progress bar are found but the tab layout is not, id still
        // holds R.id.tab_layout_care_finder_section when the block is left.
        missingId: {
            id = R.id.homeFragmentButton;
            TextView homeFragmentButton = ViewBindings.findChildViewById(rootView, id);
            if (homeFragmentButton == null) {
                break missingId;
            }

            id = R.id.progressBar_care_finder_activity;
            ProgressBar progressBarCareFinderActivity = ViewBindings.findChildViewById(rootView, id);
            if (progressBarCareFinderActivity == null) {
                break missingId;
            }

            id = R.id.tab_layout_care_finder_section;
            TabLayout tabLayoutCareFinderSection = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutCareFinderSection == null) {
                break missingId;
            }

            id = R.id.tab_layout_care_finder_section_divider;
            LinearLayout tabLayoutCareFinderSectionDivider = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutCareFinderSectionDivider == null) {
                break missingId;
            }

            id = R.id.toolbar_careFinder;
            View toolbarCareFinder = ViewBindings.findChildViewById(rootView, id);
            if (toolbarCareFinder == null) {
                break missingId;
            }
            ActionBarBinding binding_toolbarCareFinder = ActionBarBinding.bind(toolbarCareFinder);

            id = R.id.view_pager_care_finder;
            ViewPager viewPagerCareFinder = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerCareFinder == null) {
                break missingId;
            }

            return new ActivityCareFinderBinding((ConstraintLayout) rootView, homeFragmentButton,
                    progressBarCareFinderActivity, tabLayoutCareFinderSection,
                    tabLayoutCareFinderSectionDivider, binding_toolbarCareFinder, viewPagerCareFinder);
        }
        // getResourceName turns the int id into its full package:type/name form, so the message
        // names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
