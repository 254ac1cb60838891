package epic.mychart.android.library.appointments;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical layout of the appointment list. Sections change while rows are laid out (past
 * pages arrive, headers appear); a layout pass that meets a stale position is dropped instead of
 * ending the app, and the next pass lays the list out again.
 */
public class AppointmentListLayoutManager extends LinearLayoutManager {

    public AppointmentListLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MyChartError", "AppointmentListLayoutManager - list changed during layout", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
