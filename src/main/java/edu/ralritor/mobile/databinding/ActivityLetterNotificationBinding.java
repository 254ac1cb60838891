/*
 * Binds the activity_letter_notification layout, whose fields are an included action bar, a
 * progress bar and a WebView. Inflate builds the tree and passes its root to bind. Bind looks up
 * the three children by id, wraps the action bar in an ActionBarBinding and calls the constructor.
 * If any of the three is absent, bind throws instead of returning.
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

public final class ActivityLetterNotificationBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The nested binding for the included action bar; that layout's own views are reached through
     * it.
     */
    @NonNull
    public final ActionBarBinding includeActionBar;

    @NonNull
    public final ProgressBar progressBarLetter;

    @NonNull
    public final WebView webviewLetter;

    public ActivityLetterNotificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull ActionBarBinding includeActionBar, @NonNull ProgressBar progressBarLetter,
            @NonNull WebView webviewLetter) {
        this.rootView = rootView;
        this.includeActionBar = includeActionBar;
        this.progressBarLetter = progressBarLetter;
        this.webviewLetter = webviewLetter;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLetterNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLetterNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root rather than parent, which bind
        // relies on, while parent still gives layout params. Attaching is manual afterwards, so
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_letter_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLetterNotificationBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The order is action bar, progress bar, WebView, and only the first absent view is named.
        // For example, if only the WebView is absent, id holds R.id.webview_letter when the block
        // is left.
        missingId: {
            id = R.id.include_action_bar;
            View includeActionBar = ViewBindings.findChildViewById(rootView, id);
            if (includeActionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

            id = R.id.progressBar_letter;
            ProgressBar progressBarLetter = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLetter == null) {
                break missingId;
            }

            id = R.id.webview_letter;
            WebView webviewLetter = ViewBindings.findChildViewById(rootView, id);
            if (webviewLetter == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException
            // even though every lookup succeeded.
            return new ActivityLetterNotificationBinding((ConstraintLayout) rootView,
                    binding_includeActionBar, progressBarLetter, webviewLetter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
