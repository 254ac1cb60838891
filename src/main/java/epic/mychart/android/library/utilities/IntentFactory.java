/*
 * Builds the Intents the library hands to Android for notifications, image cropping and viewing
 * content. Notification intents target NotificationActivity and carry their data as extras under
 * NotificationUtil-prefixed keys, which the receiving activity must read with the same strings.
 * Crop and view intents carry a URI and grant the handling app read and write access to it.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.messaging.RemoteMessage;

import epic.mychart.android.library.customobjects.AttachmentSource;
import epic.mychart.android.library.pushnotifications.NotificationActivity;

import java.util.Map;

public final class IntentFactory {

    private IntentFactory() {}

    /**
     * Wraps the whole Firebase message as a parcelable extra, so NotificationActivity can read the
     * full payload when the notification is opened.
     */
    public static Intent createRemoteMessageIntent(Context context, RemoteMessage remoteMessage) {
        Intent intentDest = new Intent(context, NotificationActivity.class);
        intentDest.putExtra("epic.mychart.android.library.utilities.NotificationUtil#remotemessage", remoteMessage);
        return intentDest;
    }

    public static Intent createCropIntent(Context context, AttachmentSource imageSrc, int crop, int size, Map srcMap, boolean awesomeEnabled) {
        Intent intentCrop = new Intent("com.android.camera.action.CROP");
        Uri uri = imageSrc.getUri(context);
        intentCrop.setDataAndType(uri, "image/*");
        // outputX and outputY with a 1:1 aspect ask for a square image of size by size pixels; for
        // example, 256 gives 256x256.
        intentCrop.putExtra("outputX", size);
        intentCrop.putExtra("outputY", size);
        intentCrop.putExtra("aspectX", 1);
        intentCrop.putExtra("aspectY", 1);
        intentCrop.putExtra("scale", true);
        intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop result is written back to the same URI the source image was read from.
        intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, imageSrc.getUri(context));
        intentCrop.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intentCrop;
    }

    // link intent to the activity
    public static Intent createNotificationIntent(Context context, String organizationId, String url) {
        Intent ret = new Intent(context, NotificationActivity.class);
        ret.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", organizationId);
        // The pnidserver extra is added only for a non-empty url, so the activity finds it absent
        // rather than empty.
        if (!TextUtil.isNullOrEmpty(url)) {
            ret.putExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver", url);
        }
        return ret;
    }

    // view intent for a uri, typed when a mime type is given
    public static Intent createViewIntent(Uri uri, String mimeType) {
        Intent intentView = new Intent(Intent.ACTION_VIEW);
        if (TextUtil.isNullOrEmpty(mimeType)) {
            intentView.setData(uri);
        } else {
            intentView.setDataAndType(uri, mimeType);
        }
        intentView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intentView;
    }

}
