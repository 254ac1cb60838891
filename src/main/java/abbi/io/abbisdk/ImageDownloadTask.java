/*
 * Downloads an image on a background thread, decodes it, and delivers it on the UI thread to one
 * of three weakly held targets: an ImageView, a menu item or an ImageReceiver. The weak references
 * keep the task from holding those targets reachable. Large downloads are decoded at a reduced
 * sample size, chosen from the reported content length, and only if ViewUtils.canAllocate accepts
 * the estimated size. When a file name is passed, the decoded bitmap is also written to
 * app-private storage.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask extends AsyncTask<Object, Void, Bitmap> {

    public WeakReference<ImageView> imageViewRef;
    public WeakReference<IconMenuItem> menuItemRef;
    public WeakReference<ImageReceiver> activityRef;

    public ImageDownloadTask() {
    }

    public ImageDownloadTask(ImageView imageView) {
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    public ImageDownloadTask(IconMenuItem menuItem) {
        menuItemRef = new WeakReference<IconMenuItem>(menuItem);
    }

    public ImageDownloadTask(ImageReceiver activity) {
        activityRef = new WeakReference<ImageReceiver>(activity);
    }

    /**
     * objects[0] is the image URL, or the origin URL when objects[2] holds the download URL;
     * objects[1], if present, is the file name the image is saved under.
     */
    @Override
    public Bitmap doInBackground(Object... objects) {
        Bitmap b = null;
        InputStream in = null;

        try {
            URL url;
            String originUrl = null;
            // With a third argument, that argument is fetched and the first is sent as the
            // WM-Origin-Url header; otherwise the first argument is fetched with no header.
            if (objects.length > 2 && objects[2] != null) {
                url = new URL(objects[2].toString());
                originUrl = objects[0].toString();
            } else {
                url = new URL(objects[0].toString());
            }

            URLConnection urlConnection = url.openConnection();
            if (!TextUtils.isEmpty(originUrl)) {
                urlConnection.setRequestProperty("WM-Origin-Url", originUrl);
            }

            urlConnection.connect();
            // -1 when the server sends no content length, which is handled just below.
            int bytesAvailable = urlConnection.getContentLength();

            in = urlConnection.getInputStream();

            // no content length from the server
            if (bytesAvailable == -1) {
                //this code assumes it's a stream and calls available()
                bytesAvailable = in.available();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Sizes up to 2 MB decode at full scale, below 8 MB at half, and larger at a quarter;
            // for example, 5 MB gives inSampleSize 2 and an estimate of 2.5 MB for canAllocate.
            if(bytesAvailable > 2*1024*1024) {
                // downsample large images
                if(bytesAvailable < 8*1024*1024) {
                    options.inSampleSize = 2;
                }
                else {
                    options.inSampleSize = 4;
                }
            }

            // inSampleSize stays at its default of 0 for small images, so the divisor falls back
            // to 1.
            double scaledSize = (double) bytesAvailable / (options.inSampleSize > 0 ? options.inSampleSize : 1.0);
            if(ViewUtils.canAllocate(scaledSize)) {
                BufferedInputStream bis = new BufferedInputStream(in);
                b = BitmapFactory.decodeStream(bis, null, options);
                bis.close();
            }
            else {
                // Returns null without decoding when the estimate cannot be allocated; the target
                // still receives that null in onPostExecute.
                return null;
            }

            in.close();

            if (b != null && objects.length > 1) {
                saveImage(b, objects[1].toString());
            }
        } catch (Exception e) {
            Logger.error("Failed to retrieve image from S3");
            return null;
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }

        return b;
    }


    @Override
    public void onPostExecute(Bitmap b) {
        super.onPostExecute(b);

        // Only the first target that is still alive receives the bitmap, checked in the order
        // image view, menu item, receiver.
        if (imageViewRef != null && imageViewRef.get() != null) {
            imageViewRef.get().setImageBitmap(b);
        } else if (menuItemRef != null && menuItemRef.get() != null) {
            menuItemRef.get().setIcon(b);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onImageLoaded(b);
        }
    }


    /**
     * Writes the bitmap as PNG under the given name in app-private storage, replacing any file of
     * that name; it does nothing without an SDK context and only logs failures.
     */
    public final void saveImage(Bitmap bitmap, String fileName) {
        try {
            Context context = SdkContext.getContext();
            if (context != null) {
                FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            Logger.error("===ERR saveImage FAILED save image " + fileName + " , err " + e.getLocalizedMessage());
        }
    }
}
