/*
 * Ties the views of the activity_food_options layout to typed fields: an included custom toolbar,
 * a TabLayout and a ViewPager2. inflate inflates the layout, attaches it only when asked, and
 * passes the root to bind. bind binds the toolbar first, then casts the root and looks up the tabs
 * and pager, throwing at the first missing ID. The root serves as both rootLayout and
 * contentLayout.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import edu.ralritor.mobile.R;

public final class FoodOptionsBinding implements ViewBinding {
    /**
     * Same object as contentLayout; bind passes the root for both parameters.
     */
    public final ConstraintLayout rootLayout;
    public final LayoutCustomToolbarBinding toolbarBinding;
    public final ConstraintLayout contentLayout;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public FoodOptionsBinding(ConstraintLayout rootLayout, LayoutCustomToolbarBinding toolbarBinding,
                              ConstraintLayout contentLayout, TabLayout tabLayout, ViewPager2 viewPager) {
        this.rootLayout = rootLayout;
        this.toolbarBinding = toolbarBinding;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * The toolbar is checked first, so a layout missing both the toolbar and the tabs reports only
     * the toolbar. Each missing ID throws NullPointerException naming the resource.
     */
    public static FoodOptionsBinding bind(View rootView) {
        int id = R.id.food_options_toolbar;
        View toolbarView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Binding the toolbar checks that layout's own children, so bind can also fail inside
        // LayoutCustomToolbarBinding.
        LayoutCustomToolbarBinding toolbarBinding = LayoutCustomToolbarBinding.bind(toolbarView);

        // The root is cast without a lookup; a non-ConstraintLayout root throws ClassCastException
        // here, after the toolbar has bound.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        id = R.id.tab_layout_food_options;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.view_pager_food_options;
        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // contentLayout is passed twice, filling both rootLayout and contentLayout with the root.
        return new FoodOptionsBinding(contentLayout, toolbarBinding, contentLayout, tabLayout, viewPager);
    }

    /**
     * Forwards a null parent and no attaching, so addView is never reached.
     */
    public static FoodOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FoodOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_food_options, parent, false);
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
