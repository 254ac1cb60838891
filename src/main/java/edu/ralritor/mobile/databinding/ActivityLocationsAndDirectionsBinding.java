/*
 * Binds the activity_locations_and_directions layout, whose fields are an included action bar and
 * a WebView. Inflate builds the tree and passes its root to bind. Bind looks up both children by
 * id, wraps the action bar in an ActionBarBinding and returns the instance. If either child is
 * absent, bind throws.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityLocationsAndDirectionsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The nested binding for the included action bar, through which that layout's children are
     * used.
     */
    @NonNull
    public final ActionBarBinding includeActionBar;

    @NonNull
    public final WebView webViewLocDir;

    public ActivityLocationsAndDirectionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ActionBarBinding includeActionBar, @NonNull WebView webViewLocDir) {
        this.rootView = rootView;
        this.includeActionBar = includeActionBar;
        this.webViewLocDir = webViewLocDir;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocationsAndDirectionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocationsAndDirectionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root that bind needs, and parent
        // is used only for layout params. Attaching is then manual, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_locations_and_directions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocationsAndDirectionsBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The action bar is checked before the WebView. If both are absent, only
        // R.id.include_action_bar is reported, because the first break leaves the block.
        missingId: {
            id = R.id.include_action_bar;
            View includeActionBar = ViewBindings.findChildViewById(rootView, id);
            if (includeActionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

            id = R.id.webView_loc_dir;
            WebView webViewLocDir = ViewBindings.findChildViewById(rootView, id);
            if (webViewLocDir == null) {
                break missingId;
            }

            // The cast demands a ConstraintLayout root; a root of any other type throws
            // ClassCastException here.
            return new ActivityLocationsAndDirectionsBinding((ConstraintLayout) rootView,
                    binding_includeActionBar, webViewLocDir);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
