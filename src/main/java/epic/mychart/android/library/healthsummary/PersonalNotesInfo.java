package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's personal notes of one type (one note per line), with the time they were last updated.
 */
public class PersonalNotesInfo {
    @SerializedName("NoteType")
    private PersonalNoteType noteType;

    @SerializedName("Notes")
    private List<String> notes;

    @SerializedName("LastUpdated")
    private String lastUpdated;

    public PersonalNotesInfo(PersonalNoteType noteType, List<String> notes) {
        this.noteType = noteType;
        this.notes = notes;
    }

    public PersonalNoteType getNoteType() {
        return noteType;
    }

    public List<String> getNotes() {
        return notes == null ? new ArrayList<String>() : notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
