package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

/**
 * The portal's answer to a get-personal-notes request.
 */
public class GetPersonalNotesResponse {
    @SerializedName("PersonalNotesInfo")
    private PersonalNotesInfo notesInfo;

    public PersonalNotesInfo getNotesInfo() {
        return notesInfo;
    }
}
