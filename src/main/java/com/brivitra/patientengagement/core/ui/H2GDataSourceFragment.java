package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up about the organisations ("data sources") data on a screen comes from: either information
 * (which organisations a page shows data of) or an error (which organisations could not be reached).
 */
public class H2GDataSourceFragment extends DialogFragment {

    private static final String KEY_ITEMS = "H2GDataSourceFragment.KEY_ITEMS";
    private static final String KEY_HEADER = "H2GDataSourceFragment.KEY_HEADER";
    private static final String KEY_IS_INFO = "H2GDataSourceFragment.KEY_IS_INFO";
    private static final String KEY_IS_ERROR = "H2GDataSourceFragment.KEY_IS_ERROR";

    /**
     * @param organizations the organisations (or error entries) to list
     * @param header the text above the list
     * @param isInfoPopup whether this is the information pop-up of a page
     * @param isErrorPopup whether this reports organisations that could not be reached
     */
    public static H2GDataSourceFragment newInstance(@Nullable List<?> organizations, @Nullable String header,
                                                    boolean isInfoPopup, boolean isErrorPopup) {
        return newInstance(organizations, header, isInfoPopup, isErrorPopup, true);
    }

    /** As {@link #newInstance(List, String, boolean, boolean)}; the user may dismiss it only when allowed. */
    public static H2GDataSourceFragment newInstance(@Nullable List<?> organizations, @Nullable String header,
                                                    boolean isInfoPopup, boolean isErrorPopup, boolean shouldAllowDismiss) {
        ArrayList<String> items = new ArrayList<>();
        if (organizations != null) {
            for (Object organization : organizations) {
                if (organization instanceof IOrganizationInfo) {
                    items.add(((IOrganizationInfo) organization).getOrganizationName());
                } else if (organization != null) {
                    items.add(organization.toString());
                }
            }
        }
        H2GDataSourceFragment fragment = new H2GDataSourceFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEMS, (Serializable) items);
        args.putString(KEY_HEADER, header);
        args.putBoolean(KEY_IS_INFO, isInfoPopup);
        args.putBoolean(KEY_IS_ERROR, isErrorPopup);
        fragment.setArguments(args);
        fragment.setCancelable(shouldAllowDismiss);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        List<String> items = (List<String>) args.getSerializable(KEY_ITEMS);
        String header = args.getString(KEY_HEADER);
        StringBuilder message = new StringBuilder(header != null ? header : "");
        if (items != null) {
            for (String item : items) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append("\u2022 ").append(item);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(message.toString())
                .setPositiveButton(R.string.wp_generic_ok, (dialog, which) -> dialog.dismiss());
        if (args.getBoolean(KEY_IS_ERROR)) {
            builder.setTitle(R.string.wp_generic_alert_title);
        }
        return builder.create();
    }
}
