/*
 * Reports a person's photo load: the loaded bitmap, or a failure.
 */
package epic.mychart.android.library.api.interfaces;

import android.graphics.Bitmap;

public interface IWPPersonPhotoListener {
    void onPhotoLoaded(IWPPerson person, Bitmap photo);

    void onPhotoLoadFailed(IWPPerson person);
}
