package com.brivitra.patientengagement.core.utilities.file;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.OrganizationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * File helpers of the portal screens: the app's file directories, temporary files for the camera,
 * the intents of the image / video / file pickers, and the "take or choose" selection with the
 * camera permission it may need.
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";

    /** Request codes of the camera permission requests, one per chooser type (offset + type value). */
    private static final int PERMISSION_REQUEST_OFFSET = 100;

    /** Temporary files older than this are removed by {@link #clearOrphanedTempFiles(Context)}. */
    private static final long ORPHANED_TEMP_FILE_AGE_MS = 24L * 60 * 60 * 1000;

    /** Told which way the user chose to pick a file, or that they cancelled. */
    public interface FileChooserTypeSelectionListener {
        void onUserChoseType(FileChooserType fileChooserType);

        void onUserCanceledTypeSelection();
    }

    /** The directories the library keeps files in. */
    public enum FileType {
        /** Files exchanged with other apps (camera output, picked files): removed at logout. */
        MYCHART_EXTERNAL_TEMPORARY("mychart_temp"),
        /** The library's private cache. */
        MYCHART_INTERNAL_CACHE("mychart_cache"),
        /** Cached files that may be shared with other apps through the file provider. */
        MYCHART_INTERNAL_CACHE_SHARED("mychart_shared");

        private final String directoryName;

        FileType(String directoryName) {
            this.directoryName = directoryName;
        }

        /** The directory (created when missing). */
        @NonNull
        public File getDirectory(@NonNull Context context) {
            File directory = new File(context.getCacheDir(), directoryName);
            if (!directory.exists() && !directory.mkdirs()) {
                Log.w(TAG, "Could not create " + directory);
            }
            return directory;
        }
    }

    private FileUtil() {
    }

    //region Files

    /** The file of that name in the directory of the type. */
    @NonNull
    public static File getFilePath(@NonNull Context context, @NonNull FileType fileType, @NonNull String fileName) {
        return new File(fileType.getDirectory(context), new File(fileName).getName());
    }

    /** Writes the bytes to the (opened for writing) file descriptor and closes it; a failed write is logged. */
    public static void writeDataToFile(@Nullable ParcelFileDescriptor fileDescriptor, @Nullable byte[] data) {
        if (fileDescriptor == null || data == null) {
            return;
        }
        try (ParcelFileDescriptor descriptor = fileDescriptor;
             FileOutputStream stream = new FileOutputStream(descriptor.getFileDescriptor())) {
            stream.write(data);
            stream.flush();
        } catch (IOException e) {
            Log.e(TAG, "Could not write the file", e);
        }
    }

    /** Empties the temporary directories (at logout). */
    public static void clearTempDirectories(@NonNull Context context) {
        deleteContents(FileType.MYCHART_EXTERNAL_TEMPORARY.getDirectory(context), 0);
        deleteContents(FileType.MYCHART_INTERNAL_CACHE_SHARED.getDirectory(context), 0);
    }

    /** Removes temporary files left over from earlier sessions (older than a day). */
    public static void clearOrphanedTempFiles(@NonNull Context context) {
        long cutoff = System.currentTimeMillis() - ORPHANED_TEMP_FILE_AGE_MS;
        deleteContents(FileType.MYCHART_EXTERNAL_TEMPORARY.getDirectory(context), cutoff);
        deleteContents(FileType.MYCHART_INTERNAL_CACHE.getDirectory(context), cutoff);
    }

    /** Deletes the files of the directory last modified before the cutoff (0: all). */
    private static void deleteContents(File directory, long cutoff) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file, cutoff);
            }
            if ((cutoff == 0 || file.lastModified() < cutoff) && !file.delete()) {
                Log.w(TAG, "Could not delete " + file);
            }
        }
    }

    @Nullable
    private static Uri makeTempFile(@NonNull Context context, String extension) {
        try {
            File file = File.createTempFile("capture_", extension, FileType.MYCHART_EXTERNAL_TEMPORARY.getDirectory(context));
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Could not create a temporary file", e);
            return null;
        }
    }

    /** A new empty temporary image file for the camera to write to, as a shareable content URI; null on failure. */
    @Nullable
    public static Uri makeTempImageFile(@NonNull Context context) {
        return makeTempFile(context, ".jpg");
    }

    /** A new empty temporary video file for the camera to write to, as a shareable content URI; null on failure. */
    @Nullable
    public static Uri makeTempVideoFile(@NonNull Context context) {
        return makeTempFile(context, ".mp4");
    }

    //endregion

    //region Picker intents

    @NonNull
    public static Intent getImageTakerIntent(@NonNull Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @NonNull
    public static Intent getVideoTakerIntent(@NonNull Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @NonNull
    public static Intent getImageChooserIntent() {
        return getImageChooserIntent(null);
    }

    /** Picks an image; the accepted types are MIME types or file extensions (an empty list allows all images). */
    @NonNull
    public static Intent getImageChooserIntent(@Nullable String[] acceptTypes) {
        return getContentIntent("image/*", acceptTypes, "image/");
    }

    /** Picks a video; the accepted types are MIME types or file extensions (an empty list allows all videos). */
    @NonNull
    public static Intent getVideoChooserIntent(@Nullable String[] acceptTypes) {
        return getContentIntent("video/*", acceptTypes, "video/");
    }

    /** Picks any openable file. */
    @NonNull
    public static Intent getFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    private static Intent getContentIntent(String type, @Nullable String[] acceptTypes, String prefix) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        List<String> mimeTypes = new ArrayList<>();
        for (String accepted : toMimeTypes(acceptTypes)) {
            if (accepted.startsWith(prefix)) {
                mimeTypes.add(accepted);
            }
        }
        if (!mimeTypes.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        return intent;
    }

    /** The accepted types as MIME types: extensions (".png", "png") are looked up, blanks dropped. */
    private static List<String> toMimeTypes(@Nullable String[] acceptTypes) {
        List<String> result = new ArrayList<>();
        if (acceptTypes == null) {
            return result;
        }
        for (String accepted : acceptTypes) {
            if (accepted == null) {
                continue;
            }
            for (String part : accepted.split(",")) {
                String value = part.trim().toLowerCase(Locale.US);
                if (value.isEmpty()) {
                    continue;
                }
                if (!value.contains("/")) {
                    String extension = value.startsWith(".") ? value.substring(1) : value;
                    value = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (value == null) {
                        continue;
                    }
                }
                result.add(value);
            }
        }
        return result;
    }

    /**
     * The ways of picking a file that can satisfy the accepted types of an upload field: images allow
     * the camera and the image picker, videos the video camera and picker, anything else the file
     * picker. An empty or "*&#47;*" list allows them all.
     */
    @NonNull
    public static Set<FileChooserType> fileChooserTypesForAllowedMIMETypes(@Nullable String[] acceptTypes) {
        List<String> mimeTypes = toMimeTypes(acceptTypes);
        if (mimeTypes.isEmpty() || mimeTypes.contains("*/*")) {
            return EnumSet.allOf(FileChooserType.class);
        }
        Set<FileChooserType> types = EnumSet.noneOf(FileChooserType.class);
        for (String mimeType : mimeTypes) {
            if (mimeType.startsWith("image/")) {
                types.add(FileChooserType.ImageTaker);
                types.add(FileChooserType.ImageChooser);
            } else if (mimeType.startsWith("video/")) {
                types.add(FileChooserType.VideoTaker);
                types.add(FileChooserType.VideoChooser);
            } else {
                types.add(FileChooserType.FileChooser);
            }
        }
        return types;
    }

    //endregion

    //region Type selection

    /** Lets the user choose how to pick a file (a single option is chosen directly); the activity is told. */
    public static <T extends Activity & FileChooserTypeSelectionListener> void getFileChooserTypeSelectionForActivity(
            @NonNull T activity, @NonNull Collection<FileChooserType> types) {
        selectType(activity, types, type -> {
            if (type.usesCamera() && !hasCameraPermission(activity)) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_OFFSET + type.getValue());
            } else {
                activity.onUserChoseType(type);
            }
        }, activity);
    }

    /** Lets the user choose how to pick a file (a single option is chosen directly); the fragment is told. */
    public static <T extends Fragment & FileChooserTypeSelectionListener> void getFileChooserTypeSelectionForFragment(
            @NonNull T fragment, @NonNull Collection<FileChooserType> types) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        selectType(context, types, type -> {
            if (type.usesCamera() && !hasCameraPermission(context)) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_OFFSET + type.getValue());
            } else {
                fragment.onUserChoseType(type);
            }
        }, fragment);
    }

    private interface TypeHandler {
        void handle(FileChooserType type);
    }

    private static void selectType(Context context, Collection<FileChooserType> types, TypeHandler handler,
                                   FileChooserTypeSelectionListener listener) {
        final List<FileChooserType> options = new ArrayList<>(EnumSet.copyOf(types.isEmpty() ? EnumSet.allOf(FileChooserType.class) : types));
        if (options.size() == 1) {
            handler.handle(options.get(0));
            return;
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            labels[i] = context.getString(labelFor(options.get(i)));
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.wp_core_filechooser_title)
                .setItems(labels, (dialog, which) -> handler.handle(options.get(which)))
                .setNegativeButton(R.string.wp_generic_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> listener.onUserCanceledTypeSelection())
                .show();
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
            case FileChooser:
            default:
                return R.string.wp_core_filechooser_choose_file;
        }
    }

    private static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues a type selection that waited for the camera permission: granted goes on with the
     * chosen type, refused cancels. Results of other requests, or without a session, are ignored.
     */
    public static void onRequestPermissionsResultForActivity(int requestCode, String[] permissions, int[] grantResults,
                                                             @NonNull FileChooserTypeSelectionListener listener,
                                                             @Nullable OrganizationContext context) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, listener, context);
    }

    /** As {@link #onRequestPermissionsResultForActivity}, for a fragment. */
    public static void onRequestPermissionsResultForFragment(int requestCode, String[] permissions, int[] grantResults,
                                                             @NonNull FileChooserTypeSelectionListener listener,
                                                             @Nullable OrganizationContext context) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, listener, context);
    }

    private static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                   FileChooserTypeSelectionListener listener, @Nullable OrganizationContext context) {
        FileChooserType type = FileChooserType.fromValue(requestCode - PERMISSION_REQUEST_OFFSET);
        if (type == null || context == null || permissions == null || grantResults == null) {
            return;
        }
        int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
        if (index >= 0 && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            listener.onUserChoseType(type);
        } else {
            listener.onUserCanceledTypeSelection();
        }
    }

    //endregion
}
