/*
 * Holds typed references to the views of the activity_aboutus layout: four social buttons, an
 * image, a connect label, a WebView and the included action bar, which is wrapped in its own
 * ActionBarBinding. The inflate() overloads inflate the layout and hand the root to bind(). bind()
 * looks up every child by ID and throws if any is absent, so a binding it returns has every view
 * present.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityAboutusBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final Button facebookButton;

    public final Button instagramButton;

    public final Button linkedinButton;

    public final Button twitterButton;

    public final ImageView socialImageView;

    public final ActionBarBinding includeActionBar;

    public final TextView connectTextView;

    public final WebView aboutUsWebView;

    public ActivityAboutusBinding(ConstraintLayout rootView, Button facebookButton,
            Button instagramButton, Button linkedinButton, Button twitterButton,
            ImageView socialImageView, ActionBarBinding includeActionBar,
            TextView connectTextView, WebView aboutUsWebView) {
        this.rootView = rootView;
        this.facebookButton = facebookButton;
        this.instagramButton = instagramButton;
        this.linkedinButton = linkedinButton;
        this.twitterButton = twitterButton;
        this.socialImageView = socialImageView;
        this.includeActionBar = includeActionBar;
        this.connectTextView = connectTextView;
        this.aboutUsWebView = aboutUsWebView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityAboutusBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so no container supplies layout params and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityAboutusBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching still lets a non-null parent supply the
        // root's layout params; attaching is done by hand below, so attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_aboutus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAboutusBinding bind(View rootView) {
        int viewId;
        // Each lookup sets viewId before searching, so breaking out of this labeled block leaves
        // viewId naming the first missing view; the checks run in a fixed order and stop at the
        // first miss.
        missingId: {
            viewId = R.id.button_aboutus_facebook;
            Button facebookButton = ViewBindings.findChildViewById(rootView, viewId);
            if (facebookButton == null) {
                break missingId;
            }
            viewId = R.id.button_aboutus_instagram;
            Button instagramButton = ViewBindings.findChildViewById(rootView, viewId);
            if (instagramButton == null) {
                break missingId;
            }
            viewId = R.id.button_aboutus_linkedin;
            Button linkedinButton = ViewBindings.findChildViewById(rootView, viewId);
            if (linkedinButton == null) {
                break missingId;
            }
            viewId = R.id.button_aboutus_twitter;
            Button twitterButton = ViewBindings.findChildViewById(rootView, viewId);
            if (twitterButton == null) {
                break missingId;
            }
            viewId = R.id.imageView_aboutus_social;
            ImageView socialImageView = ViewBindings.findChildViewById(rootView, viewId);
            if (socialImageView == null) {
                break missingId;
            }
            viewId = R.id.include_action_bar;
            View includeActionBar = ViewBindings.findChildViewById(rootView, viewId);
            if (includeActionBar == null) {
                break missingId;
            }
            // The include is bound right after it is found and before the label and WebView are
            // checked, so an error from this inner bind comes first.
            ActionBarBinding binding = ActionBarBinding.bind(includeActionBar);
            viewId = R.id.textView_connect_about_us;
            TextView connectTextView = ViewBindings.findChildViewById(rootView, viewId);
            if (connectTextView == null) {
                break missingId;
            }
            viewId = R.id.webView_aboutus;
            WebView aboutUsWebView = ViewBindings.findChildViewById(rootView, viewId);
            if (aboutUsWebView == null) {
                break missingId;
            }
            // The cast assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new ActivityAboutusBinding((ConstraintLayout) rootView, facebookButton,
                    instagramButton, linkedinButton, twitterButton, socialImageView, binding, connectTextView, aboutUsWebView);
        }
        // Example: if everything up to the action bar is found but the connect label is not,
        // viewId is R.id.textView_connect_about_us and the message ends with that resource's full
        // name, of the form package:id/textView_connect_about_us.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
