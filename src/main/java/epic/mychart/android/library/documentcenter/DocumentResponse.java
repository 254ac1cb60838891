package epic.mychart.android.library.documentcenter;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.messages.Attachment;

/**
 * The server's answer to a document request: the document as an attachment, with its bytes or a
 * ticket to download them.
 */
public class DocumentResponse {

    @SerializedName("Attachment")
    private Attachment attachment;

    public Attachment getAttachment() {
        return attachment;
    }
}
