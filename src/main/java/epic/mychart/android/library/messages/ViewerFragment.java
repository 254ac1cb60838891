/*
 * Shows a multi-choice dialog of message viewers and hands the checked ones to the host activity.
 * newInstance packs the options, the current selection and the confidentiality setting into the
 * arguments. onCreate unpacks them and builds checked, which holds one flag per option.
 * onCreateDialog binds the dialog to checked, and the OK button runs deliverSelection, which turns
 * the flags back into viewers.
 */
package epic.mychart.android.library.messages;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;

import java.util.ArrayList;

/**
 * Lets the user choose who else may view a message being written. The host activity, a
 * ViewerSelectionListener, gets the chosen viewers when the user confirms.
 */
public class ViewerFragment extends DialogFragment {

    /** Receives the viewers the user chose. */
    public interface ViewerSelectionListener {
        /**
         * The list holds MessageViewer entries in option order. It is empty when nothing is
         * checked.
         */
        void onUserChoseViewers(ArrayList selectedViewers);
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_OPTIONS = "viewerOptions";
    private static final String ARG_SELECTED = "selectedViewers";
    private static final String ARG_CONFIDENTIALITY = "confidentialitySetting";

    public ArrayList<MessageViewer> viewerOptions = new ArrayList<>();
    /**
     * Parallel to viewerOptions, so checked[i] is the state of option i. It has length 0 until
     * onCreate sizes it.
     */
    public boolean[] checked = new boolean[0];
    public GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting;

    public static ViewerFragment newInstance(ArrayList viewerOptions, ArrayList selectedViewers,
                                             GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting) {
        ViewerFragment fragment = new ViewerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_OPTIONS, viewerOptions);
        args.putParcelableArrayList(ARG_SELECTED, selectedViewers);
        args.putSerializable(ARG_CONFIDENTIALITY, confidentialitySetting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        ArrayList<MessageViewer> options = args.getParcelableArrayList(ARG_OPTIONS);
        ArrayList<MessageViewer> selected = args.getParcelableArrayList(ARG_SELECTED);
        confidentialitySetting = (GetMessageViewersResponse.ConfidentialitySetting) args.getSerializable(ARG_CONFIDENTIALITY);
        // Missing options become an empty list. That gives an empty dialog and an empty delivered
        // selection.
        viewerOptions = options == null ? new ArrayList<>() : options;
        // The check marks survive rotation because the fragment is retained.
        if (checked.length != viewerOptions.size()) {
            checked = new boolean[viewerOptions.size()];
            for (int i = 0; i < checked.length; i++) {
                // Uses MessageViewer equality through contains, so selected viewers that are not
                // among the options are left out. For example, options A, B, C with B selected
                // give false, true, false.
                checked[i] = selected != null && selected.contains(viewerOptions.get(i));
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A confidential message says so in the title (a message would hide the list).
        boolean confidential = confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.YES;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(confidential ? R.string.wp_compose_viewers_title_confidential : R.string.wp_compose_viewers_title)
                .setMultiChoiceItems(MessageViewerUtil.toCharSequences(viewerOptions), checked,
                        (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.wp_generic_ok, (dialog, which) -> deliverSelection())
                .setNegativeButton(R.string.wp_generic_cancel, null);
        return builder.create();
    }

    private void deliverSelection() {
        ArrayList<MessageViewer> selected = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                // The result keeps option order, not the order in which the user checked items.
                selected.add(viewerOptions.get(i));
            }
        }
        // A host that is not a ViewerSelectionListener, or a missing activity, receives nothing.
        if (getActivity() instanceof ViewerSelectionListener) {
            ((ViewerSelectionListener) getActivity()).onUserChoseViewers(selected);
        }
    }
}
