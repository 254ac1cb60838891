package epic.mychart.android.library.healthsummary;

/**
 * The kind of personal note kept for a patient; sent as the NoteType of personal notes requests.
 */
public enum PersonalNoteType {
    PatientGoals
}
