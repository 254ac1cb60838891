package epic.mychart.android.library.api.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A person the logged-in user can act for: the user or one of their proxy subjects.
 */
public interface IWPPerson {
    String getAccountId();

    String getIdentifier();

    String getEncryptedIdentifier();

    String getFullname();

    String getNickname();

    int getColor(Context context);

    int getTextColor(Context context);

    Bitmap getPhoto(Context context, boolean forceReload, IWPPersonPhotoListener listener);
}
