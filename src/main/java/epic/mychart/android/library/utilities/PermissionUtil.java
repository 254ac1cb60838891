package epic.mychart.android.library.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.PermissionRequest;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.permissions.PermissionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helpers of the library.
 */
public class PermissionUtil {

    /** What to do when the user has refused a permission for good. */
    public enum DeniedPermissionBehaviorEnum {
        /** Explain and offer the app's settings page, when a title and message are given. */
        SHOW_IF_NEVER_ASK_AGAIN,
        /** Only report it. */
        NEVER_SHOW
    }

    /** Told how a permission request ended. Each outcome may be handled or left alone. */
    public interface PermissionCallback {
        /** The request ended with no answers (for example it was interrupted). */
        default void onEmptyResult() {
        }

        /** Every requested permission is granted. */
        default void onGranted() {
            onPermissionGranted();
        }

        /** A permission was denied; the system may ask again. */
        default void onDenied() {
            onPermissionDenied();
        }

        /** Same as {@link #onGranted()}, for callers that name it so. */
        default void onPermissionGranted() {
        }

        /** Same as {@link #onDenied()}, for callers that name it so. */
        default void onPermissionDenied() {
        }

        /** Same as {@link #onDismissed()}, for callers that name it so. */
        default void onPermissionDialogCancelled() {
        }

        /** Denied, and the system will no longer ask the user. */
        default void onPermanentlyDenied() {
        }

        /** The request, or the explanation shown for it, was closed without an answer. */
        default void onDismissed() {
            onPermissionDialogCancelled();
        }
    }

    /** Told whether requested permissions were all granted, denied, or denied for good. */
    public interface PermissionResultListener extends PermissionCallback {
        void onGranted();

        void onDenied();

        /** Denied, and the system will no longer ask the user. */
        void onPermanentlyDenied();
    }

    /** A screen that can ask the user for permissions and report the answer. */
    public interface PermissionRequester {
        void requestPermissions(String[] permissions, PermissionResultListener callback);
    }

    /** Whether every permission of the group is granted. */
    public static boolean isPermissionGroupGranted(Context context, PermissionGroup group) {
        for (String permission : group.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The app's page in the system settings. */
    public static Intent getAppSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * Asks for the group's permissions unless they are granted already. When the user has refused
     * them for good and the behavior says so, an explanation (titleId, messageId) offers the app's
     * settings page.
     */
    public static <A extends Activity & PermissionRequester> void requestPermissionGroup(A activity, PermissionGroup group, DeniedPermissionBehaviorEnum behavior,
                                              int titleId, int messageId, PermissionCallback callback) {
        String[] permissions = group.getPermissions();
        if (permissions.length == 0 || isPermissionGroupGranted(activity, group)) {
            callback.onGranted();
            return;
        }
        request(activity, permissions, behavior, titleId, messageId, callback);
    }

    /**
     * Like the other requestPermissionGroup; with explainFirst, the explanation (titleId,
     * messageId) is shown before the system asks, and closing it cancels the request.
     */
    public static <A extends Activity & PermissionRequester> void requestPermissionGroup(A activity, PermissionGroup group, DeniedPermissionBehaviorEnum behavior,
                                              int titleId, int messageId, boolean explainFirst, PermissionCallback callback) {
        if (!explainFirst || titleId == 0 || messageId == 0 || isPermissionGroupGranted(activity, group) || activity.isFinishing()) {
            requestPermissionGroup(activity, group, behavior, titleId, messageId, callback);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermissionGroup(activity, group, behavior, titleId, messageId, callback))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDismissed())
                .setOnCancelListener(dialog -> callback.onDismissed())
                .show();
    }

    /**
     * Asks for the Android permissions a web page's request needs (camera for video capture,
     * microphone for audio capture) that the app does not hold yet.
     */
    public static <A extends Activity & PermissionRequester> void requestWebkitPermissions(A activity, String[] resources, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        if (resources != null) {
            for (String resource : resources) {
                String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? Manifest.permission.CAMERA
                        : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? Manifest.permission.RECORD_AUDIO : null;
                if (permission != null && !missing.contains(permission)
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        request(activity, missing.toArray(new String[0]), DeniedPermissionBehaviorEnum.NEVER_SHOW, 0, 0, callback);
    }

    private static <A extends Activity & PermissionRequester> void request(A activity, String[] permissions, DeniedPermissionBehaviorEnum behavior,
                                int titleId, int messageId, PermissionCallback callback) {
        activity.requestPermissions(permissions, new PermissionResultListener() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }

            @Override
            public void onPermanentlyDenied() {
                if (behavior == DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN && titleId != 0 && messageId != 0
                        && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(titleId)
                            .setMessage(messageId)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(getAppSettingsIntent(activity)))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setOnDismissListener(dialog -> callback.onPermanentlyDenied())
                            .show();
                } else {
                    callback.onPermanentlyDenied();
                }
            }

            @Override
            public void onEmptyResult() {
                callback.onDismissed();
            }
        });
    }
}
