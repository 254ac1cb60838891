package epic.mychart.android.library.testresults;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

/**
 * The portal's answer to a blob scan request: the scan's file inline (base64) or a ticket to
 * download it with, and the file's extension.
 */
public class GetBlobScanResponse {
    @SerializedName("Data")
    private String data;

    @SerializedName("FileExtension")
    private String fileExtension;

    @SerializedName("BlobResourceTicket")
    private String blobResourceTicket;

    /** The inline file, or null when only a ticket was sent. */
    public byte[] getData() {
        if (data == null || data.isEmpty()) {
            return null;
        }
        return Base64.decode(data, Base64.DEFAULT);
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getBlobResourceTicket() {
        return blobResourceTicket;
    }
}
