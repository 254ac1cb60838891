package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.AuditEvent;
import epic.mychart.android.library.general.SessionContext;

/** Device and session helpers of the MyChart screens. */
public final class DeviceUtils {
    public static final String ACTION_LOGGED_OUT = "epic.mychart.android.library.broadcast.DeviceUtils#ACTION_LOGGED_OUT";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    private static final String KEY_SESSION_MARKER = "epic.mychart.android.library.utilities.DeviceUtils#session";

    private DeviceUtils() {
    }

    // region session

    /** Whether a user is logged in (a session with a token). */
    public static boolean isSessionValid() {
        return SessionContext.getAuthToken() != null;
    }

    /** Requests may be sent only within a session. */
    public static boolean canSendRequests() {
        return isSessionValid();
    }

    /** The newer (JSON) services are used when the server offers them. */
    public static boolean useNewServices() {
        return SessionContext.getCurrentUser() != null
                && SessionContext.getCurrentUser().getAvailableFeatures().contains("MO_MESSAGES");
    }

    /**
     * Happy Together actions run in the device's web view, so the device must have one.
     */
    public static boolean supportsH2GActions() {
        Context context = MyChartManager.applicationContext;
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }

    /** Actions on data of other organisations (Happy Together) need the service. */
    public static boolean isExternalActionAllowed() {
        return SessionContext.getCurrentUser() != null
                && SessionContext.getCurrentUser().getAvailableFeatures().contains("HAPPY_TOGETHER");
    }

    public static boolean canDeleteExternalMessages() {
        return isExternalActionAllowed();
    }

    /**
     * Whether an activity's saved state still belongs to a live session (after the process was
     * killed the session is gone and the screen must not be restored).
     */
    public static boolean isRestorable(Bundle savedInstanceState, Activity activity) {
        return savedInstanceState != null && isSessionValid()
                && savedInstanceState.getString(KEY_SESSION_MARKER, "").equals(SessionContext.getAuthToken());
    }

    /** Marks saved state as belonging to the current session (see {@link #isRestorable}). */
    public static void markRestorable(Bundle outState) {
        if (outState != null && SessionContext.getAuthToken() != null) {
            outState.putString(KEY_SESSION_MARKER, SessionContext.getAuthToken());
        }
    }

    /** Drops the session on this device. */
    public static void clearSession(Context context) {
        SessionContext.clear();
    }

    public static void logOut(Context context, boolean isTimeout, boolean isUIBlocked) {
        logout(context, isTimeout, false, null, isUIBlocked, false);
    }

    /**
     * Ends the session: tells the server (without waiting for its answer), drops the session on
     * the device and broadcasts {@link #ACTION_LOGGED_OUT} with the error code, if any.
     */
    public static void logout(Context context, boolean isTimeout, boolean disableAutoLogin, String errorCode,
                              boolean isUIBlocked, boolean shouldCancelStartupWorkflow) {
        String token = SessionContext.getAuthToken();
        if (token != null) {
            WebService<Object> call = new WebService<>(false);
            call.setUrl(MyChartManager.getUrlForWebServices() + "/logout");
            call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            call.setAuthorization("MyChart " + token);
            call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            call.run();
        }
        clearSession(context);
        Intent loggedOut = new Intent(ACTION_LOGGED_OUT);
        loggedOut.putExtra("isTimeout", isTimeout);
        if (errorCode != null) {
            loggedOut.putExtra(EXTRA_ERROR_CODE, errorCode);
        }
        BroadcastManager.sendLocalBroadcast(context, loggedOut);
    }

    /** Sends an audited action to the organisation's audit trail. */
    public static void logAuditEvent(AuditEvent event) {
        if (event != null) {
            AuditUtil.logAction(event.getLogType(), event.getCommandActionType(), event.getPayload());
        }
    }

    // endregion

    // region views

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (text == null || text.toString().trim().isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The names of the subjects (categories) a message can have, in list order, for a picker. */
    public static java.util.ArrayList<String> getSubjectNames(java.util.List<?> subjects) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>(subjects == null ? 0 : subjects.size());
        if (subjects != null) {
            for (Object subject : subjects) {
                names.add(String.valueOf(subject));
            }
        }
        return names;
    }

    // endregion

    // region intents

    /** An intent for another app's activity (package and class), or its launcher when no class is given. */
    public static Intent getAppLaunchIntent(Context context, String packageName, String className) {
        if (className != null && !className.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN).setClassName(packageName, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** Opens the app's page in the store. */
    public static void openPlayStore(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    // endregion

    // region data

    public static void closeStream(Closeable stream) {
        closeQuietly(stream);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** The bytes of Base64 text (as the services send binary data). */
    public static byte[] toByteArray(String base64) {
        return base64 == null ? new byte[0] : Base64.decode(base64, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(String base64) {
        return toByteArray(base64);
    }

    /** A picture file scaled down to fit the screen. */
    public static Bitmap loadBitmap(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int target = Math.max(context.getResources().getDisplayMetrics().widthPixels, 1);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The photo held for the session's patient at this index; null when there is none. */
    public static Bitmap getPatientPhoto(Context context, int patientIndex) {
        epic.mychart.android.library.general.SessionContext user = epic.mychart.android.library.general.SessionContext.getCurrentUser();
        if (user == null || patientIndex < 0 || user.getPatientData() == null || patientIndex >= user.getPatientData().size()) {
            return null;
        }
        return user.getPatientData().get(patientIndex).getPhoto();
    }

    /** The image at the uri (a file or content uri), scaled down by powers of two to about the screen width; null if unreadable. */
    public static Bitmap loadBitmap(Context context, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return loadBitmap(context, uri.getPath());
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int target = Math.max(context.getResources().getDisplayMetrics().widthPixels, 1);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= target) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (java.io.IOException | SecurityException e) {
            return null;
        }
    }

    public static Bitmap getImageThumbnail(Context context, String path) {
        Bitmap full = BitmapFactory.decodeFile(path);
        return full == null ? null : ThumbnailUtils.extractThumbnail(full, 96, 96);
    }

    @SuppressWarnings("deprecation")
    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The country's name in the user's language, from its ISO code. */
    public static String getCountryName(String countryCode) {
        return countryCode == null ? "" : new Locale("", countryCode).getDisplayCountry();
    }

    /**
     * The flag image of the country (drawable "wp_flag_" and the lower-case country code), or 0
     * when the library has none.
     */
    public static int getCountryFlagResource(String countryCode) {
        Context context = MyChartManager.applicationContext;
        if (context == null || countryCode == null) {
            return 0;
        }
        return context.getResources().getIdentifier("wp_flag_" + countryCode.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
    }

    // endregion

    /** The title of the library screen being shown, as its activity last set it ("" for none). */
    private static String screenTitle = "";

    public static void setScreenTitle(String title) {
        screenTitle = title == null ? "" : title;
    }

    public static String getScreenTitle() {
        return screenTitle;
    }

    // region launching other apps

    /**
     * Starts the intent (for a result when forResult is set). When no app handles it, the app's
     * store page opens if there is one, else the user is told; with autoFinish the activity
     * finishes after a successful start. featureType names the kind of feature being opened.
     */
    public static void launchFeatureIntent(Activity activity, Intent intent, String title, boolean forResult, int requestCode,
                                           Enum<?> featureType, boolean autoFinish, String appStoreUrl) {
        try {
            if (forResult) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (autoFinish) {
                activity.finish();
            }
        } catch (ActivityNotFoundException e) {
            if (appStoreUrl != null && !appStoreUrl.isEmpty()) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
                    return;
                } catch (ActivityNotFoundException ignored) {
                    // Nothing can open the store page either.
                }
            }
            Toast.makeText(activity, R.string.wp_device_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchIntent(Activity activity, Intent intent, String title, boolean forResult, int requestCode, Enum<?> featureType) {
        launchFeatureIntent(activity, intent, title, forResult, requestCode, featureType, false, null);
    }

    public static void startExternalActivity(Activity activity, Intent intent, String title, boolean forResult, int requestCode, Enum<?> featureType) {
        launchIntent(activity, intent, title, forResult, requestCode, featureType);
    }

    /** Opens the web address in the device's browser. */
    public static void openLink(Activity activity, String url) {
        launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null, false, 0, null);
    }

    /**
     * Opens a map app at the place: by coordinates when known (labelled with the label, else the
     * address), else by searching the address.
     */
    public static void openMap(Activity activity, String address, String label, double latitude, double longitude) {
        Uri uri;
        if (latitude != 0 || longitude != 0) {
            String name = label != null ? label : (address != null ? address : "");
            uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")");
        } else {
            uri = Uri.parse("geo:0,0?q=" + Uri.encode(address == null ? "" : address));
        }
        launchIntent(activity, new Intent(Intent.ACTION_VIEW, uri), null, false, 0, null);
    }

    // endregion
}
