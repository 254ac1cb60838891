/*
 * Binds the activity_social_webview layout, whose fields are an included action bar and a WebView.
 * Inflate creates the tree and hands its root to bind. Bind finds both children by id, wraps the
 * action bar in an ActionBarBinding and builds the instance. If either child is missing, bind
 * throws.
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

public final class ActivitySocialWebviewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The nested binding for the included action bar; that layout's own views are reached through
     * it.
     */
    @NonNull
    public final ActionBarBinding includeActionBar;

    @NonNull
    public final WebView webViewSocial;

    public ActivitySocialWebviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ActionBarBinding includeActionBar, @NonNull WebView webViewSocial) {
        this.rootView = rootView;
        this.includeActionBar = includeActionBar;
        this.webViewSocial = webViewSocial;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySocialWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySocialWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root for bind, with parent used only for
        // layout params. Attaching is then done by hand, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_social_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySocialWebviewBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The action bar is looked up first, then the WebView. If the action bar is found and the
        // WebView is not, id holds R.id.webView_social at the break.
        missingId: {
            id = R.id.include_action_bar;
            View includeActionBar = ViewBindings.findChildViewById(rootView, id);
            if (includeActionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

            id = R.id.webView_social;
            WebView webViewSocial = ViewBindings.findChildViewById(rootView, id);
            if (webViewSocial == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout makes this cast throw ClassCastException after
            // both lookups pass.
            return new ActivitySocialWebviewBinding((ConstraintLayout) rootView,
                    binding_includeActionBar, webViewSocial);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
