package epic.mychart.android.library.appointments;

import android.os.Bundle;

import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * A screen about one appointment: it fetches the appointment, shows it once loaded, and keeps
 * its state across recreation through the appointment hooks.
 */
public abstract class AppointmentBaseActivity extends TitledMyChartActivity {

    /** Shows the loaded appointment. */
    public abstract void displayContent();

    /** Starts loading the appointment. */
    public abstract void fetchAppointment();

    public abstract boolean isContentShown();

    public abstract boolean isAppointmentLoaded();

    /** What is kept across a configuration change. */
    public abstract Object getExtraData();

    public abstract void restoreAppointmentState(Bundle savedInstanceState);

    public abstract void saveAppointmentState(Bundle outState);

    /** Handles an event of the screen's components; true when handled. */
    public abstract boolean handleEvent(Object event);

    @Override
    public void loadData() {
        if (isAppointmentLoaded()) {
            displayContent();
        } else {
            fetchAppointment();
        }
    }

    @Override
    public boolean isDataLoaded() {
        return isAppointmentLoaded();
    }

    @Override
    public void onDataReady() {
        if (!isContentShown()) {
            displayContent();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreAppointmentState(savedInstanceState);
        }
    }

    @Override
    public void saveState(Bundle inState) {
        saveAppointmentState(inState);
    }

    @Override
    public Object getRetainedObject() {
        return getExtraData();
    }
}
