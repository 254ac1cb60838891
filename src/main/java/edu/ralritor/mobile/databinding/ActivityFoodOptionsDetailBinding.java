/*
 * Binds the activity_food_options_detail layout to typed fields: a home TextView, a RecyclerView,
 * the toolbar include wrapped as an ActionBarBinding, and the root layout. inflate() produces the
 * view tree and bind() resolves each required child by ID, throwing on the first one that is
 * absent. The resulting object only keeps the references.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityFoodOptionsDetailBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView homeButton;

    public final ConstraintLayout rootLayout;

    public final RecyclerView foodOptionsRecyclerView;

    public final ActionBarBinding toolbarBinding;

    public ActivityFoodOptionsDetailBinding(ConstraintLayout rootView, TextView homeButton,
            ConstraintLayout rootLayout, RecyclerView foodOptionsRecyclerView,
            ActionBarBinding toolbarBinding) {
        this.rootView = rootView;
        this.homeButton = homeButton;
        this.rootLayout = rootLayout;
        this.foodOptionsRecyclerView = foodOptionsRecyclerView;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityFoodOptionsDetailBinding inflate(LayoutInflater inflater) {
        // One-argument form: passes a null parent and never attaches.
        return inflate(inflater, null, false);
    }

    public static ActivityFoodOptionsDetailBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, since addView is called on it
        // otherwise.
        View root = inflater.inflate(R.layout.activity_food_options_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFoodOptionsDetailBinding bind(View rootView) {
        int viewId;
        missingId: {
            viewId = R.id.homeFragmentButton;
            TextView homeButton = ViewBindings.findChildViewById(rootView, viewId);
            if (homeButton == null) {
                break missingId;
            }
            // rootLayout is not looked up; it is the root itself cast to ConstraintLayout, so
            // rootLayout and rootView end up as the same object.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            viewId = R.id.rv_food_options_detail;
            RecyclerView foodOptionsRecyclerView = ViewBindings.findChildViewById(rootView, viewId);
            if (foodOptionsRecyclerView == null) {
                break missingId;
            }
            viewId = R.id.toolbar_food_options_detail;
            View toolbarBinding = ViewBindings.findChildViewById(rootView, viewId);
            if (toolbarBinding == null) {
                break missingId;
            }
            ActionBarBinding binding = ActionBarBinding.bind(toolbarBinding);
            return new ActivityFoodOptionsDetailBinding((ConstraintLayout) rootView, homeButton,
                    rootLayout, foodOptionsRecyclerView, binding);
        }
        // Reached only through break; viewId still holds the ID checked last, e.g.
        // R.id.rv_food_options_detail when the RecyclerView is absent, and that ID is turned into
        // its resource name for the message.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
