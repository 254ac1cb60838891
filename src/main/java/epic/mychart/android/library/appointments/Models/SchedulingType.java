package epic.mychart.android.library.appointments.Models;

/**
 * How the organization lets patients schedule appointments from the app.
 */
public enum SchedulingType {
    NONE,
    WEB;
}
