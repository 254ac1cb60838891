package epic.mychart.android.library.community;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom class to present a list of organizations.
 *
 * @see androidx.fragment.app.DialogFragment
 */
public class OrganizationPickerFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Filled from the arguments in onCreate. onCreateDialog reads it without a null check, so
     * create the fragment through newInstance, which puts the list into the arguments.
     */
    public List<OrganizationInfo> organizations;
    public String title;
    private static final String ARG_ORGINFO = "ARG_ORGINFO";
    private static final String ARG_TITLE = "ARG_TITLE";

    /**
     * This field is not stored in the arguments, so a recreated fragment starts with it null.
     * Until it is set again, row clicks do nothing.
     */
    public OrganizationSelectListener selectListener;

    /**
     * Interface for receiving updates on the OrganizationPickerFragment, upon its selecting
     * an organization.
     *
     * @see OrganizationInfo
     */
    public interface OrganizationSelectListener {
        void onOrganizationSelected(OrganizationInfo orgInfo);
    }

    /**
     * Creates an OrganizationPickerFragment containing an array list of OrganizationInfo,
     * and an optional title (prompt) to return to the user prior to the choices.
     *
     * @see OrganizationInfo
     *
     * @param organizations ArrayList type collection of OrganizationInfo objects
     * @param title prompt to display to the user
     * @return newInstance containing the information from the ArrayList
     */
    public static OrganizationPickerFragment newInstance(List<OrganizationInfo> organizations,
                                                         String title) {

        // Assign bundle arguments to be parsed as input
        Bundle args = new Bundle();
        // This cast checks only that the list is an ArrayList. Passing any other List
        // implementation throws ClassCastException here.
        args.putParcelableArrayList(ARG_ORGINFO, (ArrayList<? extends android.os.Parcelable>) organizations);
        args.putString(ARG_TITLE, title);

        OrganizationPickerFragment f = new OrganizationPickerFragment();
        f.setArguments(args);

        return f;
    }

    /**
     * Listener that is triggered upon an organization being selected from the OrganizationPicker
     *
     * @see OrganizationInfo
     * @see OrganizationSelectListener
     *
     * @param listener listener to notify of the selection
     */
    public void setSelectListener(OrganizationSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If we receive a list of organizations and title as input, assign it to organizations and title
        Bundle args = getArguments();
        if (args != null) {
            // Reads the keys written by newInstance. Arguments survive recreation, so the list and
            // title come back even after the fragment is rebuilt.
            organizations = args.getParcelableArrayList(ARG_ORGINFO);
            title = args.getString(ARG_TITLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Load in and assign the view to contain organization inflation
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.wp_community_datasource_fragment, null
        );

        // Set the banner row title to the title passed as input

        TextView titleView = (TextView) view.findViewById(R.id.wp_community_datasource_title);
        // newInstance accepts a null title. setText(null) leaves the banner empty.
        titleView.setText(title);

        // Next, assign rootView as our ViewGroup, viewing listroot of the fragment, and populate it with data as input
        final ViewGroup rootView = (LinearLayout) view.findViewById(R.id.wp_community_datasource_listroot);
        for(int i = 0; i < organizations.size(); i++) {

            // Inflate the row view for this organization, tagged with its position in the list
            final LinearLayout rowView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.wp_community_datasource_item,
                    rootView, false
            );
            // The tag stores the row's index into organizations. The shared click handler uses it
            // to look up the chosen entry, e.g. tag 2 selects organizations.get(2).
            rowView.setTag(i);

            // Load the organization logo into the ImageView
            ImageView imageView = (ImageView) rowView.findViewById(R.id.wp_community_datasource_logo);
            CommunityUtil.loadOrganizationLogo(getContext(), organizations.get(i), imageView);

            // Show the organization name
            TextView nameText = (TextView) rowView.findViewById(R.id.wp_community_datasource_name);
            nameText.setText(organizations.get(i).getOrganizationName());

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){
                    // Notify the listener of the selected organization
                    OrganizationPickerFragment fragment = OrganizationPickerFragment.this;
                    // The listener is read when the click happens, not when the row is built, so
                    // one set after the dialog is shown still gets the selection. The dialog is
                    // not dismissed here, so it stays open after a pick.
                    OrganizationSelectListener listener = getSelectListener(fragment);
                    if (listener != null)
                        listener.onOrganizationSelected(getOrganizations(fragment).get((Integer) view.getTag()));
                }
            });

            // Finally, add the view to rootView (listroot of the fragment) prior to iterating again
            rootView.addView(rowView);

        }

        // Let the user cancel the dialog
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // Although the label is cancel, it sits on the positive button. It only dismisses the
        // dialog, and the select listener is not told.
        dialog.setPositiveButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Set the view of the dialog and return dialog
        dialog.setView(view);
        return dialog.create();
    }

    /**
     * These static accessors let the anonymous click listener reach the fragment's fields.
     */
    public static List<OrganizationInfo> getOrganizations(OrganizationPickerFragment fragment) { return fragment.organizations; }
    public static OrganizationSelectListener getSelectListener(OrganizationPickerFragment fragment) { return fragment.selectListener; }
}
