/*
 * Collects the WebView, progress bar and included toolbar of the activity_fdi layout into one
 * typed object. inflate forwards to inflateAndAttach with no parent, and inflateAndAttach inflates
 * the layout and passes its root to bind. bind searches for each child in a fixed order and throws
 * a NullPointerException naming the first ID it does not find.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A view binding class for the layout file activity_fdi.xml
 */
public final class FdiBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Binding for the include at R.id.toolbar, so the toolbar's own children are reached through
     * it.
     */
    @NonNull
    public final ActionBarBinding toolbar;

    public FdiBinding(@NonNull final ConstraintLayout root, @NonNull final WebView webView,
            @NonNull final ProgressBar progressBar, @NonNull final ActionBarBinding toolbar) {
        this.root = root;
        this.webView = webView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FdiBinding bind(@NonNull final View rootView) {
        // Overwritten before each lookup, so the exception below names whichever ID was being
        // sought when a check failed.
        int i;

        i = R.id.fdi_webView;
        final WebView webView = (WebView) ViewBindings.findChildViewById(rootView, i);
        if (webView != null) {
            i = R.id.progressBar_fdi;
            final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
            if (progressBar != null) {
                i = R.id.toolbar;
                final View toolbar = ViewBindings.findChildViewById(rootView, i);
                if (toolbar != null) {
                    // The toolbar is bound last, after the WebView and progress bar checks. An
                    // exception from ActionBarBinding.bind can therefore only arise once both of
                    // those were found.
                    final ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);
                    return new FdiBinding((ConstraintLayout) rootView, webView, progressBar,
                            binding_toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }

    @NonNull
    public static FdiBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static FdiBinding inflateAndAttach(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passes false for attachToRoot, so the returned view is this layout's root. Attaching, if
        // asked for, happens through addView, which needs a non-null parent.
        final View root = inflater.inflate(R.layout.activity_fdi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
