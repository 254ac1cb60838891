package epic.mychart.android.library.custominterfaces;

import android.net.Uri;

/**
 * Where the bytes of an attachment to upload can be read from: a content Uri, else a file path,
 * else the bytes held in memory.
 */
public interface IAttachmentContent {

    Uri getUri();

    String getFilePath();

    byte[] getBytes();
}
