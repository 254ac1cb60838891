/*
 * Debug screen that lists the appointments the monitoring manager reports as monitored. setupViews
 * binds a recycler view to an adapter built once from that list and shows an empty-state view when
 * the list has no items. The list is not reloaded in onResume, so it reflects the state at setup
 * time. The remaining overrides do nothing or return fixed values.
 */
package epic.mychart.android.library.location.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.MonitoredAppointmentAdapter;

/**
 * Debug activity that lists the appointment locations currently being monitored.
 */
public class AppointmentMonitoringDebugActivity extends TitledMyChartActivity {

    public ViewGroup emptyStateView;
    public RecyclerView recyclerView;
    public MonitoredAppointmentAdapter adapter;

    /**
     * @see TitledMyChartActivity#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return R.layout.wp_apt_monitoring_debug_activity;
    }

    /**
     * @see TitledMyChartActivity#setupViews()
     */
    @Override
    public void setupViews() {
        super.setupViews();

        emptyStateView = (ViewGroup) this.findViewById(R.id.wp_apt_monitoring_activity_emptystate);

        recyclerView = this.findViewById(R.id.wp_apt_monitoring_activity_recyclerview);
        // Item changes do not resize the recycler view itself, which lets it skip relayout of its
        // own bounds.
        recyclerView.setHasFixedSize(true);

        // Set the layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Set the adapter
        adapter = new MonitoredAppointmentAdapter(AppointmentArrivalMonitoringManager.getMonitoredAppointments(this));
        // The adapter gets the list as it stands now; later changes in monitoring are not shown.
        recyclerView.setAdapter(adapter);

        // Then switch empty state
        if (adapter.getItemCount() > 0) {
            emptyStateView.setVisibility(View.INVISIBLE);
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
        }

        // Uses the content container as the last view, where the arrival activities use the
        // fragment frame.
        SystemBarsUtils.configureEdgeToEdge(
                this,
                findViewById(R.id.wp_sudo_status_bar),
                findViewById(R.id.wp_sudo_action_bar),
                findViewById(R.id.wp_root_component_view),
                findViewById(R.id.wp_main_layout_view),
                findViewById(R.id.wp_content_container)
        );
    }

    @Override
    public void updateTitle() {
        // The title is a fixed English string, not a string resource.
        setTitle("Monitored Appointments");
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onSaveState(Bundle outState) {
    }

    public void onComponentShown() {
        // Nothing yet
    }

    public void onComponentHidden() {
        // Nothing yet
    }

    public boolean consumeEvent(Object message) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean isSplitScreenEnabled() {
        return false;
    }

    public boolean isFullScreenEnabled() {
        return false;
    }

    public Object getComponentState() {
        return null;
    }

    @Override
    public void onResume() {
        // Only calls super, so coming back to this screen does not refresh the list.
        super.onResume();
    }
}
