package epic.mychart.android.library.billing;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a billing document request: the kind of document ("pdf" for the ones the app
 * can show) and either its bytes (Base64 in the JSON) or the key of a generated file to fetch them with.
 */
public class GetBillingDocumentResponse {
    @SerializedName("DocumentCategory")
    private String documentCategory;

    @SerializedName("DocumentData")
    private String documentData;

    @SerializedName("FileKey")
    private String fileKey;

    @SerializedName("DecryptedDocId")
    private String decryptedDocId;

    @Nullable
    public String getDocumentCategory() {
        return documentCategory;
    }

    /** The document's bytes, or null when the server sent a file key instead. */
    @Nullable
    public byte[] getDocumentData() {
        if (documentData == null || documentData.isEmpty()) {
            return null;
        }
        return Base64.decode(documentData, Base64.DEFAULT);
    }

    @Nullable
    public String getFileKey() {
        return fileKey;
    }

    /** The document's readable ID (a receipt number), shown in the title. */
    @Nullable
    public String getDecryptedDocId() {
        return decryptedDocId;
    }
}
