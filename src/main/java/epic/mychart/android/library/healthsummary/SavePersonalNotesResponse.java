package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

/**
 * The portal's answer to a save-personal-notes request.
 */
public class SavePersonalNotesResponse {
    @SerializedName("Success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
