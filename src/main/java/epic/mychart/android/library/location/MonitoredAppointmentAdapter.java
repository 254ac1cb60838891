/*
 * Shows arrival-monitored appointments as rows in a RecyclerView for debugging, one row per list
 * entry. onCreateViewHolder inflates the row layout and wraps it in MonitoredItemViewHolder, which
 * looks up every child view once. onBindViewHolder then hands each holder and position to
 * bindAppointment. That method fills the icon and three label/value pairs from either the beacon
 * or the geofence data, and it also fills the arrival window, CSN and org id. The list passed to
 * the constructor is the only state the adapter keeps, and both the row count and the binding read
 * it.
 */
package epic.mychart.android.library.location;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.List;

public class MonitoredAppointmentAdapter extends RecyclerView.Adapter {

    /**
     * Held as given rather than copied, so getItemCount and bindAppointment always see its current
     * contents and size; it must not be null.
     */
    public List<MonitoredForArrivalAppointment> appointments;

    public MonitoredAppointmentAdapter(final List<MonitoredForArrivalAppointment> appointments) {
        this.appointments = appointments;
    }

    @Override
    public MonitoredItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView adds the row to the parent itself. The
        // result is cast to ViewGroup because the holder's constructor takes one.
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.wp_apt_monitoring_debug_list_item, parent, false);

        // Each new holder resolves its child views here, once, so later binds only set text and
        // images.
        MonitoredItemViewHolder viewHolder = new MonitoredItemViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on onCreateViewHolder creating only MonitoredItemViewHolder instances;
        // a holder of any other type would throw ClassCastException.
        MonitoredItemViewHolder rvh = (MonitoredItemViewHolder)holder;

        bindAppointment(rvh, position);
    }

    /**
     * Fills in the view holder's values for the given position in our list of appointments
     */
    public void bindAppointment(MonitoredItemViewHolder view, int position) {
        // safety check here
        if (position >= appointments.size()) {
            return;
        }

        // Positions past the end return without touching the row's views; null entries clear the row.
        MonitoredForArrivalAppointment appt = appointments.get(position);
        if (appt == null) {
            clearRow(view);
            return;
        }

        // The same three variables first hold the label texts, then the values. Beacon monitoring
        // is checked first, so an appointment that also qualifies for geofencing shows beacon
        // data. A geofence row needs a non-null geofence. An appointment matching neither clears
        // the row's icon, labels and values and returns.
        String first, second, third;
        first = second = third = "";
        if (LocationUtil.isBeaconMonitored(appt)) {
            view.iconView.setImageResource(R.drawable.wp_icon_bluetooth);

            first = "UUID";
            second = "Major Value";
            third = "Minor Value";

            view.firstLabel.setText(first);
            view.secondLabel.setText(second);
            view.thirdLabel.setText(third);

            first = appt.getBeaconUuid();
            second = appt.getBeaconMajorValue();
            third = appt.getBeaconMinorValue();
        } else if (LocationUtil.isGeofenceMonitored(appt) && appt.getGeofence() != null) {
            view.iconView.setImageResource(R.drawable.wp_icon_location);

            first = "Latitude";
            second = "Longitude";
            third = "Radius";

            view.firstLabel.setText(first);
            view.secondLabel.setText(second);
            view.thirdLabel.setText(third);

            first = String.valueOf(appt.getGeofence().getLatitude());
            second = String.valueOf(appt.getGeofence().getLongitude());
            third = String.valueOf(appt.getGeofence().getRadius());
        } else {
            clearRow(view);
            return;
        }

        // Every value cell goes through textOrNone. For example, a beacon appointment with an
        // empty minor value shows "None" instead of a blank cell.
        view.firstValue.setText(textOrNone(first));
        view.secondValue.setText(textOrNone(second));
        view.thirdValue.setText(textOrNone(third));
        // The arrival window times are displayed in their toString form.
        view.windowStartValue.setText(textOrNone(appt.getArrivalWindowStartTime().toString()));
        view.windowEndValue.setText(textOrNone(appt.getArrivalWindowEndTime().toString()));
        view.csnValue.setText(textOrNone(appt.getCsn()));
        view.orgIdValue.setText(textOrNone(appt.getOrgId()));
    }

    /**
     * Returns the literal "None" for null or empty text and the text unchanged otherwise. Only
     * value cells use it, never labels.
     */
    public final String textOrNone(final String text) {
        return TextUtil.isNullOrEmpty(text) ? "None" : text;
    }

    /**
     * Removes the icon and blanks every label and value. A recycled row would otherwise keep the
     * previous appointment's data when it is bound to a null entry or to one that is neither
     * beacon- nor geofence-monitored.
     */
    private void clearRow(MonitoredItemViewHolder view) {
        view.iconView.setImageDrawable(null);
        view.firstLabel.setText("");
        view.secondLabel.setText("");
        view.thirdLabel.setText("");
        view.firstValue.setText("");
        view.secondValue.setText("");
        view.thirdValue.setText("");
        view.windowStartValue.setText("");
        view.windowEndValue.setText("");
        view.csnValue.setText("");
        view.orgIdValue.setText("");
    }

    /**
     * Null entries count as rows too; bindAppointment shows them as cleared rows.
     */
    @Override
    public int getItemCount() {
        return appointments.size();
    }

    public static class MonitoredItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView firstValue;
        public TextView secondValue;
        public TextView thirdValue;
        public TextView firstLabel;
        public TextView secondLabel;
        public TextView thirdLabel;
        public TextView windowStartValue;
        public TextView windowEndValue;
        public TextView csnValue;
        public TextView orgIdValue;

        public MonitoredItemViewHolder(ViewGroup layout) {
            super(layout);

            // Every field is found by its id inside the inflated wp_apt_monitoring_debug_list_item
            // layout. Each label is paired with the value below it, and the labels are renamed per
            // row depending on whether it shows beacon or geofence data.
            iconView = (ImageView)layout.findViewById(R.id.wp_regionmonitor_regiontypeicon);
            firstLabel = (TextView)layout.findViewById(R.id.wp_regionmonitor_firstidentifier_label);
            firstValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_firstidentifier_value);
            secondLabel = (TextView)layout.findViewById(R.id.wp_regionmonitor_secondidentifier_label);
            secondValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_secondidentifier_value);
            thirdLabel = (TextView)layout.findViewById(R.id.wp_regionmonitor_thirdidentifier_label);
            thirdValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_thirdidentifier_value);
            windowStartValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_windowstarttime_value);
            windowEndValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_windowendime_value);
            csnValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_CSN_value);
            orgIdValue = (TextView)layout.findViewById(R.id.wp_regionmonitor_orgid_value);
        }
    }
}
