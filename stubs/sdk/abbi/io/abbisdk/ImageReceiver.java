// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: a receiver of a downloaded image.
package abbi.io.abbisdk;

import android.graphics.Bitmap;

public interface ImageReceiver {
    void onImageLoaded(Bitmap bitmap);
}
