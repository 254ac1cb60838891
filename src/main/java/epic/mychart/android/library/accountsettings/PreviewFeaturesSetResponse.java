package epic.mychart.android.library.accountsettings;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a change of the preview-features opt-in.
 */
public class PreviewFeaturesSetResponse {
    @SerializedName("Success")
    private boolean success;

    @SerializedName("IsOptedIn")
    private boolean optedIn;

    public PreviewFeaturesSetResponse() {
    }

    /** True when the server stored the new opt-in. */
    public boolean isSuccessful() {
        return success;
    }

    /** The opt-in the server holds after the change. */
    public boolean isOptedIn() {
        return optedIn;
    }
}
