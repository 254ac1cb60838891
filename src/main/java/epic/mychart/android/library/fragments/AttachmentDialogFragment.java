/*
 * The four allow flags travel in the fragment's arguments, so they survive re-creation, and
 * getOptions turns them into an ordered list each time the dialog is built. onCreateDialog labels
 * each option and, when one is tapped, hands the option at that index to the host activity, while
 * a cancel is reported through onCancel instead. The listener is looked up from the current
 * activity at each event rather than stored, and is skipped when the activity does not implement
 * it.
 */
package epic.mychart.android.library.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks how to add an attachment (take or choose a photo or video, or choose a document), offering
 * only the allowed ways. The host activity, a FileUtil.FileChooserTypeSelectionListener, is told
 * the choice or the cancel.
 */
public class AttachmentDialogFragment extends DialogFragment {
    private static final String ARG_ALLOW_CAPTURE = "allowCapture";
    private static final String ARG_ALLOW_PHOTOS = "allowPhotos";
    private static final String ARG_ALLOW_VIDEOS = "allowVideos";
    private static final String ARG_ALLOW_DOCUMENTS = "allowDocuments";

    /**
     * Use this rather than the constructor, so the flags are kept where a re-created fragment will
     * find them.
     */
    public static AttachmentDialogFragment newInstance(boolean allowCapture, boolean allowPhotos, boolean allowVideos, boolean allowDocuments) {
        AttachmentDialogFragment fragment = new AttachmentDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_CAPTURE, allowCapture);
        args.putBoolean(ARG_ALLOW_PHOTOS, allowPhotos);
        args.putBoolean(ARG_ALLOW_VIDEOS, allowVideos);
        args.putBoolean(ARG_ALLOW_DOCUMENTS, allowDocuments);
        fragment.setArguments(args);
        return fragment;
    }

    /** The ways offered, in display order: capture comes with its library type only. */
    public List<FileChooserType> getOptions() {
        // With no arguments every flag reads false, so the list is empty and the dialog has no
        // items.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean capture = args.getBoolean(ARG_ALLOW_CAPTURE);
        List<FileChooserType> options = new ArrayList<>();
        if (args.getBoolean(ARG_ALLOW_PHOTOS)) {
            // Capture adds nothing on its own: with capture on but photos and videos off, only
            // documents (if allowed) are offered. For example, capture, photos and documents on
            // give take photo, choose photo, choose file.
            if (capture) {
                options.add(FileChooserType.ImageTaker);
            }
            options.add(FileChooserType.ImageChooser);
        }
        if (args.getBoolean(ARG_ALLOW_VIDEOS)) {
            if (capture) {
                options.add(FileChooserType.VideoTaker);
            }
            options.add(FileChooserType.VideoChooser);
        }
        if (args.getBoolean(ARG_ALLOW_DOCUMENTS)) {
            options.add(FileChooserType.FileChooser);
        }
        return options;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The click lambda uses this same list, so a tapped index maps back to the entry that was
        // labelled at that position.
        final List<FileChooserType> options = getOptions();
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(labelFor(options.get(i)));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wp_core_filechooser_title)
                .setItems(labels, (dialog, which) -> {
                    FileUtil.FileChooserTypeSelectionListener listener = getListener();
                    if (listener != null) {
                        listener.onUserChoseType(options.get(which));
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs for a back press or an outside tap, not after an item is picked, so the host hears
        // either a type or a cancel.
        super.onCancel(dialog);
        FileUtil.FileChooserTypeSelectionListener listener = getListener();
        if (listener != null) {
            listener.onUserCanceledTypeSelection();
        }
    }

    @Nullable
    private FileUtil.FileChooserTypeSelectionListener getListener() {
        // Looked up at each event, so after re-creation the new activity is used; a host without
        // the interface is not told.
        return getActivity() instanceof FileUtil.FileChooserTypeSelectionListener
                ? (FileUtil.FileChooserTypeSelectionListener) getActivity() : null;
    }

    private static int labelFor(FileChooserType type) {
        switch (type) {
            case ImageTaker:
                return R.string.wp_core_filechooser_take_photo;
            case ImageChooser:
                return R.string.wp_core_filechooser_choose_photo;
            case VideoTaker:
                return R.string.wp_core_filechooser_take_video;
            case VideoChooser:
                return R.string.wp_core_filechooser_choose_video;
            // FileChooser, and any other type, gets the generic choose-file label.
            default:
                return R.string.wp_core_filechooser_choose_file;
        }
    }
}
