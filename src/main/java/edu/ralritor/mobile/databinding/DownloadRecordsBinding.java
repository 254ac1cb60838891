/*
 * Gives typed access to the views of activity_download_records_web_view: a download button, a
 * WebView, a progress bar and an included toolbar. The one-argument inflate delegates with no
 * parent, the three-argument inflate creates the view tree, and bind checks each required ID in
 * turn before calling the constructor. A missing view stops binding with a NullPointerException
 * that names the absent ID, so no instance ever holds a null field.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class DownloadRecordsBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button downloadButton;

    public final WebView webView;

    public final ProgressBar progressBar;

    /**
     * Wraps the included toolbar view in its own ActionBarBinding, so the toolbar's inner views
     * are reached through it.
     */
    public final ActionBarBinding toolbar;

    public DownloadRecordsBinding(ConstraintLayout root, Button downloadButton, WebView webView, ProgressBar progressBar, ActionBarBinding toolbar) {
        this.root = root;
        this.downloadButton = downloadButton;
        this.webView = webView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static DownloadRecordsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no parent layout parameters and stays detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DownloadRecordsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root rather than parent. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_download_records_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DownloadRecordsBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup share one error path, and id keeps the last
        // ID tried.
        missingId: {
            id = R.id.btn_download_health_records;
            Button downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.download_records_webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.progressBar_download_records;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

            // The cast fails with ClassCastException if the given view is not a ConstraintLayout.
            return new DownloadRecordsBinding((ConstraintLayout) rootView, downloadButton, webView,
                    progressBar, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
