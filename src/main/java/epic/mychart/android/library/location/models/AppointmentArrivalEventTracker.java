package epic.mychart.android.library.location.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrival events of one appointment not yet reported to the organization, kept (serialized)
 * in the arrival preferences until they are audited.
 */
public class AppointmentArrivalEventTracker {
    @SerializedName("Events")
    public List<ArrivalEvent> events = new ArrayList<>();

    public AppointmentArrivalEventTracker() {
    }

    public void addEvent(ArrivalEvent event) {
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
    }

    public List<ArrivalEvent> getEvents() {
        return events == null ? new ArrayList<>() : events;
    }

    /** The events for the audit request. */
    public ArrivalEvent[] toArray() {
        return getEvents().toArray(new ArrivalEvent[0]);
    }

    public void clear() {
        if (events != null) {
            events.clear();
        }
    }
}
