/*
 * Builds alert dialogs as DialogFragments in two steps. makeAlertFragment creates the fragment and
 * stores the title, message, resolved theme and cancelability on it. The caller then adds buttons
 * and listeners to its fields before showing it. onCreateDialog turns those fields into an
 * AlertDialog and, when a theme was resolved, recolors the button text once the dialog is shown.
 * The fields live only in the fragment instance; it is retained across configuration changes, and
 * an instance recreated from saved state dismisses itself.
 */
package com.brivitra.patientengagement.core.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * Alerts of the library as dialog fragments (so they survive being shown from any screen and can be
 * launched as component fragments): a title, a message and up to three buttons, coloured by the
 * organisation's theme.
 */
public final class AlertUtil {

    private AlertUtil() {
    }

    /**
     * A new alert.
     *
     * @param themeSource the theme to colour the buttons with: an {@link IPETheme}, or an
     *                    {@link OrganizationContext} whose organisation's theme is used; null (or
     *                    anything else) uses the current organisation's theme
     */
    @NonNull
    public static AlertDialogFragment makeAlertFragment(@NonNull Context context, @Nullable Object themeSource,
                                                        @Nullable CharSequence title, @Nullable CharSequence message,
                                                        boolean cancelable) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.title = title;
        fragment.message = message;
        // The theme is resolved here, not at show time, so later changes to the current
        // organisation do not affect this alert.
        fragment.theme = themeOf(themeSource);
        // Cancelability goes through DialogFragment, which applies it to the dialog it creates.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Nullable
    private static IPETheme themeOf(@Nullable Object themeSource) {
        // An explicit theme wins. An OrganizationContext with no organisation, or whose
        // organisation has no theme, falls through to the current organisation's theme. That
        // lookup may return null, and then the buttons keep their default colors.
        if (themeSource instanceof IPETheme) {
            return (IPETheme) themeSource;
        }
        if (themeSource instanceof OrganizationContext) {
            IPEOrganization organization = ((OrganizationContext) themeSource).getOrganization();
            if (organization != null && organization.getTheme() != null) {
                return organization.getTheme();
            }
        }
        return ContextProvider.getThemeForCurrentOrganization();
    }

    /** An alert dialog as a fragment; add its buttons before showing it. */
    public static class AlertDialogFragment extends DialogFragment {

        @Nullable
        private CharSequence title;
        @Nullable
        private CharSequence message;
        @Nullable
        private IPETheme theme;
        @Nullable
        private CharSequence positiveText;
        @Nullable
        private DialogInterface.OnClickListener positiveListener;
        @Nullable
        private CharSequence negativeText;
        @Nullable
        private DialogInterface.OnClickListener negativeListener;
        @Nullable
        private CharSequence neutralText;
        @Nullable
        private DialogInterface.OnClickListener neutralListener;
        @Nullable
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * A public no-argument constructor lets the framework recreate the fragment; a recreated
         * copy has none of the fields set.
         */
        public AlertDialogFragment() {
        }

        /**
         * Calling again replaces the earlier text and listener, so each kind holds at most one
         * button.
         */
        public void addPositiveButton(CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
        }

        public void addNegativeButton(CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
        }

        public void addNeutralButton(CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
        }

        /** Told when the user dismisses the alert without a button (back, outside tap). */
        public void addCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
            // Only one cancel listener is kept; a later call replaces it.
            cancelListener = listener;
        }

        /**
         * Kept whole (text, buttons and listeners) across a rotation; one rebuilt empty after the
         * process was restored has none of them, so it goes.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining keeps this same instance, and so its fields and listeners, through a
            // configuration change.
            setRetainInstance(true);
            if (savedInstanceState != null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // The listener is told only on cancel, not when a button is clicked.
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }

        /** An "OK" button as the positive button. */
        public void addOKButton(@NonNull Context context, @Nullable DialogInterface.OnClickListener listener) {
            addPositiveButton(context.getString(R.string.wp_generic_ok), listener);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // An empty title is treated as no title, so no title text is set on the builder.
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            // Unlike the title, an empty message is still set.
            if (message != null) {
                builder.setMessage(message);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, neutralListener);
            }
            // With no buttons added, the alert still gets an OK button without a listener, which
            // just closes the dialog.
            if (positiveText == null && negativeText == null && neutralText == null) {
                builder.setPositiveButton(R.string.wp_generic_ok, null);
            }
            AlertDialog dialog = builder.create();
            if (theme != null) {
                final IPETheme dialogTheme = theme;
                // The buttons are fetched in the show listener, once the dialog is shown; color
                // skips any null button.
                dialog.setOnShowListener(d -> {
                    color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), dialogTheme, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
                    color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), dialogTheme, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR);
                    // The neutral button takes the positive color; e.g. an OK / Cancel / Later
                    // alert shows OK and Later in the positive color and Cancel in the negative.
                    color(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), dialogTheme, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
                });
            }
            return dialog;
        }

        private void color(@Nullable Button button, IPETheme theme, IPETheme.BrandedColor brandedColor) {
            // getContext is null once the fragment is detached, and then the color is left
            // unchanged.
            if (button != null && getContext() != null) {
                button.setTextColor(theme.getBrandedColor(getContext(), brandedColor));
            }
        }
    }
}
