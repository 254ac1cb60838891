package epic.mychart.android.library.utilities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * What the device offers the library's screens (camera, microphone, storage, screen size), and
 * saving a file the user downloads.
 */
public final class DeviceUtil {

    /** Whether the device can take part in a video visit. */
    public enum VideoHardwareStatus {
        ALL_HARDWARE_PRESENT,
        NO_CAMERA,
        NO_MICROPHONE,
        NO_CAMERA_OR_MICROPHONE
    }

    /** How a download the user was asked about ended. */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();

        /** The user declined the download. */
        void onNoClicked();
    }

    private DeviceUtil() {
    }

    public static VideoHardwareStatus getVideoHardwareStatus(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean camera = hasCamera(context);
        boolean microphone = packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        if (camera && microphone) {
            return VideoHardwareStatus.ALL_HARDWARE_PRESENT;
        }
        if (!camera && !microphone) {
            return VideoHardwareStatus.NO_CAMERA_OR_MICROPHONE;
        }
        return camera ? VideoHardwareStatus.NO_MICROPHONE : VideoHardwareStatus.NO_CAMERA;
    }

    /** Whether the device has any camera. */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Whether the device has a camera the system reports as present right now. */
    public static boolean hasCameraAvailable(Context context) {
        if (!hasCamera(context)) {
            return false;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            return cameraManager != null && cameraManager.getCameraIdList().length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Photos taken with the camera are written to shared storage first, so it must be mounted. */
    public static boolean isCameraAvailable() {
        return isExternalStorageAvailable();
    }

    public static boolean canUseCamera() {
        return isCameraAvailable();
    }

    /** Picking an existing photo reads the shared media store, which needs mounted storage. */
    public static boolean isPhotoLibraryAvailable() {
        return isExternalStorageAvailable();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return isExternalStorageAvailable();
    }

    /** Removes the files the library cached for sharing (attachments prepared for upload). */
    public static void clearCachedFiles(Context context) {
        File directory = FileUtil.FileType.MYCHART_INTERNAL_CACHE_SHARED.getDirectory(context);
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    /**
     * Copies the source's content into a new file of the type, off the main thread. The callback
     * hears of the start at once and of the end (the source then has its local path) or the
     * failure on the main thread.
     */
    public static void copyFileToCache(final Context context, final epic.mychart.android.library.customobjects.AttachmentSource source,
                                       final FileUtil.FileType fileType, final epic.mychart.android.library.custominterfaces.FileCopyCallback callback) {
        callback.onCopyStarted(source);
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            String extension = source.getExtension();
            File target = FileUtil.getFilePath(context, fileType,
                    java.util.UUID.randomUUID().toString() + (extension.isEmpty() ? "" : "." + extension));
            try (java.io.InputStream in = source.openInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                //noinspection ResultOfMethodCallIgnored
                target.delete();
                main.post(() -> callback.onCopyFailed(e));
                return;
            }
            main.post(() -> {
                source.setPath(target.getAbsolutePath());
                callback.onCopyFinished(source);
            });
        }).start();
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /**
     * Asks the user whether to download the file, then saves it to the device's Downloads
     * (opening it afterwards when asked). Before Android 10 writing there needs the storage
     * permission: without it the launcher asks for it and the download reports failure, so the
     * user can try again once it is granted.
     */
    public static void downloadFileWithPermission(MyChartActivity activity, ActivityResultLauncher launcher, String attachmentName,
                                                  String id, byte[] data, boolean openAfter, DownloadCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(attachmentName)
                .setMessage(R.string.wp_webview_download_prompt)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                            && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (launcher != null) {
                            //noinspection unchecked
                            launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        callback.onFailure();
                        return;
                    }
                    Uri uri = saveToDownloads(activity, attachmentName, data);
                    if (uri == null) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess();
                    if (openAfter) {
                        Intent view = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, mimeTypeOf(attachmentName))
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(view);
                        } catch (Exception ignored) {
                            // No app can show this kind of file; it stays in Downloads.
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> callback.onNoClicked())
                .show();
    }

    private static String mimeTypeOf(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    /** Writes the bytes to the public Downloads; the saved file's address, or null on failure. */
    private static Uri saveToDownloads(Context context, String fileName, byte[] data) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                values.put(MediaStore.Downloads.MIME_TYPE, mimeTypeOf(fileName));
                Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return null;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        return null;
                    }
                    out.write(data);
                }
                return uri;
            }
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
            File file = new File(directory, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            ContentValues fileValues = new ContentValues();
            fileValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            fileValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(fileName));
            Uri contentUri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), fileValues);
            return contentUri != null ? contentUri : Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
