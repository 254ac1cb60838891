package epic.mychart.android.library.utilities;

/**
 * Runtime permission helpers of the library.
 */
public class PermissionUtil {

    /** Told how a permission request ended. Each outcome may be handled or left alone. */
    public interface PermissionCallback {
        /** The request ended with no answers (for example it was interrupted). */
        default void onEmptyResult() {
        }
    }

    /** Told whether requested permissions were all granted, denied, or denied for good. */
    public interface PermissionResultListener extends PermissionCallback {
        void onGranted();

        void onDenied();

        /** Denied, and the system will no longer ask the user. */
        void onPermanentlyDenied();
    }
}
