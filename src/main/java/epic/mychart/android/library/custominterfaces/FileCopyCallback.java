package epic.mychart.android.library.custominterfaces;

import epic.mychart.android.library.customobjects.AttachmentSource;

import java.io.IOException;

/**
 * Follows a file being copied into the library's cache: started (the copy is under way), finished
 * (the source now has its local path) or failed.
 */
public interface FileCopyCallback {

    void onCopyStarted(AttachmentSource file);

    void onCopyFinished(AttachmentSource file);

    void onCopyFailed(IOException e);
}
