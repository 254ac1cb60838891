/*
 * Builds an alert dialog whose content travels in the fragment's arguments bundle. The newInstance
 * factories store the title, the organisation list and the source flag there, and onCreateDialog
 * reads them back. It shows one organisation name per line with an OK button that simply closes
 * the dialog.
 */
package epic.mychart.android.library.sharedcontrol;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The popup that lists the organisations an item's data came from, under the item's title.
 */
public class OrganizationDialogs extends DialogFragment {
    private static final String ARG_ORGANIZATIONS = "epic.mychart.android.library.sharedcontrol.OrganizationDialogs#organizations";
    private static final String ARG_TITLE = "epic.mychart.android.library.sharedcontrol.OrganizationDialogs#title";
    private static final String ARG_SHOW_SOURCE = "epic.mychart.android.library.sharedcontrol.OrganizationDialogs#showsource";

    public static OrganizationDialogs newInstance(List<OrganizationInfo> organizations, String title) {
        return newInstance(organizations, title, false);
    }

    /**
     * @param showSource whether the list is introduced as where the item's information came from
     */
    public static OrganizationDialogs newInstance(List<OrganizationInfo> organizations, String title, boolean showSource) {
        OrganizationDialogs dialog = new OrganizationDialogs();
        Bundle args = new Bundle();
        // The bundle needs an ArrayList, so the list is copied into one; a null list is stored as
        // empty, so onCreateDialog finds no names rather than null.
        args.putParcelableArrayList(ARG_ORGANIZATIONS, organizations == null ? new ArrayList<>() : new ArrayList<>(organizations));
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_SOURCE, showSource);
        dialog.setArguments(args);
        return dialog;
    }

    public static OrganizationDialogs newInstance(OrganizationInfo organization, String title, boolean showSource) {
        // A null organisation becomes a null list, which the factory above turns into an empty
        // one.
        return newInstance(organization == null ? null : Collections.singletonList(organization), title, showSource);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reading from the arguments rather than from fields lets a recreated fragment rebuild the
        // same dialog; requireArguments throws if no arguments were set.
        Bundle args = requireArguments();
        List<OrganizationInfo> organizations = args.getParcelableArrayList(ARG_ORGANIZATIONS);
        StringBuilder message = new StringBuilder();
        if (args.getBoolean(ARG_SHOW_SOURCE)) {
            message.append(getString(R.string.wp_organization_dialog_source)).append('\n');
        }
        // Each name is preceded by a newline and the whole message is trimmed: organisations A and
        // B without the source line give "A\nB"; with it, the source text, a blank line, then A
        // and B.
        if (organizations != null) {
            for (OrganizationInfo organization : organizations) {
                message.append('\n').append(organization.getOrganizationName());
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(message.toString().trim())
                .setPositiveButton(R.string.wp_generic_ok, null)
                .create();
    }
}
