/*
 * Shows HTML text in a scrolling alert dialog with an OK button and routes link taps itself.
 * getInstance stores the HTML, allowed hosts and organisation id as arguments and the theme in a
 * field. onCreateDialog reads them back and installs a movement method that hands each tapped URL
 * to openLink. openLink starts either the pre-login web view or the browser.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.activities.PreloginInternalWebViewActivity;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.Arrays;

/**
 * A long text of an organisation's login page (e.g. a notice) shown as HTML in a dialog. Its links to
 * the organisation's allowed hosts open in the pre-login web view, others in the browser.
 */
public class LongTextDialogFragment extends DialogFragment {

    private static final String KEY_TEXT = "LongTextDialogFragment.KEY_TEXT";
    private static final String KEY_ALLOWED_HOSTS = "LongTextDialogFragment.KEY_ALLOWED_HOSTS";
    private static final String KEY_ORG_ID = "LongTextDialogFragment.KEY_ORG_ID";

    public static LongTextDialogFragment getInstance(@NonNull String html, @Nullable String[] allowedHosts, @Nullable String orgId, @Nullable IPETheme theme) {
        LongTextDialogFragment fragment = new LongTextDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, html);
        args.putStringArray(KEY_ALLOWED_HOSTS, allowedHosts);
        args.putString(KEY_ORG_ID, orgId);
        fragment.setArguments(args);
        // The theme lives only in this field, so an instance the framework recreates from its
        // arguments has a null theme and an untinted button.
        fragment.theme = theme;
        return fragment;
    }

    @Nullable
    private IPETheme theme;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String[] allowedHosts = args.getStringArray(KEY_ALLOWED_HOSTS);
        String orgId = args.getString(KEY_ORG_ID);

        TextView text = new TextView(requireContext());
        // 24 dp in pixels for this screen, e.g. 48 px at density 2.0.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        text.setPadding(padding, padding, padding, padding);
        // A missing text argument gives an empty string and so an empty dialog.
        CharSequence html = Html.fromHtml(args.getString(KEY_TEXT, ""), Html.FROM_HTML_MODE_COMPACT);
        text.setText(html);
        text.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, android.text.Spannable buffer, android.view.MotionEvent event) {
                // Only finger-up is intercepted; press and move events still reach
                // LinkMovementMethod.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    int offset = widget.getOffsetForPosition(event.getX(), event.getY());
                    // A zero-width range returns the spans covering the touched character; if
                    // several overlap, only the first is used.
                    URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
                    if (spans.length > 0) {
                        openLink(spans[0].getURL(), allowedHosts, orgId);
                        // Returning before super keeps the span's own click handler from running,
                        // so openLink alone decides where the link opens.
                        return true;
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(text);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(scrollView)
                .setPositiveButton(R.string.wp_generic_ok, null)
                .create();
        if (theme != null) {
            int color = theme.getBrandedColor(requireContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
            // The button exists only once the dialog is shown, hence the show listener; the color
            // is read once, when the dialog is built.
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color));
        }
        return dialog;
    }

    private void openLink(String url, @Nullable String[] allowedHosts, @Nullable String orgId) {
        if (getContext() == null || url == null) {
            return;
        }
        Intent intent;
        // Without allowed hosts every link goes to the browser. With hosts, a false result from
        // WebUtil's check opens the pre-login web view and a true one the browser.
        if (allowedHosts != null && !WebUtil.applicationShouldHandleUrlWithAllowedHosts(url, Arrays.asList(allowedHosts))) {
            intent = PreloginInternalWebViewActivity.getWebViewIntent(requireContext(), url, allowedHosts, false, orgId, theme);
        } else {
            intent = IntentUtil.getBrowserIntent(url);
        }
        // An exception from starting the activity, such as no app handling the intent, is
        // swallowed and the tap does nothing.
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
