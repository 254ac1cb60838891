/*
 * Binds the in-area fragment layout to typed fields: inflate builds the view tree and passes it to
 * bind, which requires both the more-options button and the recycler view.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import edu.ralritor.mobile.R;

public final class FragmentInAreaBinding implements androidx.viewbinding.ViewBinding {
    public final Button moreOptionsButton;
    public final RecyclerView areaRecyclerView;
    public final ConstraintLayout rootView;

    public FragmentInAreaBinding(ConstraintLayout rootView, Button moreOptionsButton, RecyclerView areaRecyclerView) {
        this.rootView = rootView;
        this.moreOptionsButton = moreOptionsButton;
        this.areaRecyclerView = areaRecyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists here. It inflates detached so that the layout root, not
     * parent, is returned and bound, and parent must not be null when attachToParent is true.
     */
    public static FragmentInAreaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        var view = inflater.inflate(R.layout.fragment_in_area, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static FragmentInAreaBinding bind(View rootView) {
        int id;
        id = R.id.btn_more_options;
        var moreOptionsButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (moreOptionsButton != null) {
            id = R.id.rv_in_area;
            var areaRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (areaRecyclerView != null) {
                return new FragmentInAreaBinding((ConstraintLayout) rootView, moreOptionsButton, areaRecyclerView);
            }
        }
        // If the button is absent, id still holds btn_more_options and the recycler view is never
        // looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
