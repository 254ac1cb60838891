/*
 * Gives typed access to the terms screen layout: two buttons, the included toolbar and a web view.
 * inflate builds the tree and passes its root to bind, which finds each view by ID, binds the
 * toolbar include, and throws a NullPointerException naming the first missing ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A View-Binding class for the layout 'activity_terms.xml'.
 *
 * It exposes the views of that layout by ID in a single object.
 */
public final class TermsBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button disagreeButton;

    public final Button agreeButton;

    public final ToolbarBinding toolbar;

    public final WebView webView;

    /**
     * The parameters run agree then disagree, the reverse of the field declarations; both are
     * Button, so a swapped call compiles and silently exchanges the two.
     */
    public TermsBinding(ConstraintLayout rootView,
                        Button agreeButton,
                        Button disagreeButton,
                        ToolbarBinding toolbar,
                        WebView webView) {
        this.root = rootView;
        this.disagreeButton = disagreeButton;
        this.agreeButton = agreeButton;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static TermsBinding inflate(LayoutInflater inflater) {
        // No parent, so the returned root is detached and the caller must attach getRoot().
        return inflate(inflater, null, false);
    }

    public static TermsBinding inflate(LayoutInflater inflater,
                                       ViewGroup parent,
                                       boolean attachToParent) {
        // A parent passed with attachToRoot false only supplies layout params. addView below
        // attaches, and throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.activity_terms, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TermsBinding bind(View rootView) {
        int id = R.id.button_terms_agree;
        Button agreeButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (agreeButton != null) {
            id = R.id.button_terms_disagree;
            Button disagreeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (disagreeButton != null) {
                id = R.id.toolbar_terms;
                View toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // Bound as soon as the toolbar is found, so an exception from
                    // ToolbarBinding.bind comes before the web view is searched.
                    ToolbarBinding toolbar_include = ToolbarBinding.bind(toolbar);
                    id = R.id.webView_terms_details;
                    WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                    if (webView != null) {
                        return new TermsBinding((ConstraintLayout) rootView, agreeButton, disagreeButton, toolbar_include, webView);
                    }
                }
            }
        }
        // For example, a tree without the web view leaves id at R.id.webView_terms_details, and
        // getResourceName turns it into the name shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
