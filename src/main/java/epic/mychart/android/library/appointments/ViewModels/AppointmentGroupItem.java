/*
 * Shows a section of appointments loaded page by page through
 * AppointmentService.fetchAppointments. Each page is added to the appointments loaded so far. The
 * rows are then rebuilt through rowFactory, with a load-more row last. The fields nextPage,
 * hasMore and loading gate refresh. reset starts over and bumps generation, so failures of
 * requests made before it are ignored.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetAppointmentsResponse;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The past appointments section. It shows the pages loaded so far; while older ones remain, the
 * last row offers more, and showing that row loads the next page.
 */
public class AppointmentGroupItem extends AppointmentListViewModel {

    /** Builds the row for one appointment of the section. */
    public interface RowFactory {
        AppointmentDetailsItem createRow(Appointment appointment);
    }

    /** Told when a page could not be loaded. */
    public interface ErrorListener {
        void onPageFailed(ServiceError error);
    }

    private final RowFactory rowFactory;
    private final ErrorListener errorListener;
    private final List<Appointment> appointments = new ArrayList<>();
    private final ActionableItemViewModel moreItem;
    /**
     * Page number to request next. It goes up by one only after a page loads.
     */
    private int nextPage = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Counts resets. A failure callback compares it with the value captured when its request
     * began.
     */
    private int generation = 0;

    public AppointmentGroupItem(TextSource title, RowFactory rowFactory, ErrorListener errorListener) {
        this.rowFactory = rowFactory;
        this.errorListener = errorListener;
        // The load-more row's action is refresh, so performing it asks for the following page.
        this.moreItem = new ActionableItemViewModel(TextSource.Resource(R.string.wp_appointments_load_more_past), this::refresh);
        stateObservable.setValue(new OrganizationSectionViewModel(title));
    }

    public List<Appointment> getAppointments() {
        // Returns a copy, so callers cannot change the appointments collected here.
        return new ArrayList<>(appointments);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts over with the first page.
     */
    @Override
    public void reset() {
        super.reset();
        appointments.clear();
        nextPage = 0;
        hasMore = true;
        loading = false;
        generation++;
    }

    /**
     * Loads the next page, unless one is loading or none remain.
     */
    public void refresh() {
        // Allows one request at a time. Once hasMore is false, no request is made until reset.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // Captured now so the callbacks can tell whether the section has moved on since this
        // request began.
        final int page = nextPage;
        final int requestGeneration = generation;
        AppointmentService.fetchAppointments(true, page, new AppointmentService.AppointmentsCallback() {
            @Override
            public void onAppointmentsLoaded(GetAppointmentsResponse response) {
                loading = false;
                // Drops a response whose page no longer matches nextPage. For example, page 2 is
                // requested, then reset sets nextPage to 0, and the page 2 response is ignored.
                if (page != nextPage) {
                    return;
                }
                nextPage++;
                // An empty page ends paging even if the server says more remain, so loading cannot
                // go on fetching empty pages.
                hasMore = response.hasMore() && !response.getAppointments().isEmpty();
                appointments.addAll(response.getAppointments());
                rebuildItems();
            }

            @Override
            public void onFailure(ServiceError serviceError) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // A failure ends paging until reset, and the rows are rebuilt without the
                // load-more row.
                hasMore = false;
                rebuildItems();
                if (errorListener != null) {
                    errorListener.onPageFailed(serviceError);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void rebuildItems() {
        List<Object> rows = new ArrayList<>();
        for (Appointment appointment : appointments) {
            rows.add(rowFactory.createRow(appointment));
        }
        // With no appointment rows, no load-more row is added, even while hasMore is true.
        if (hasMore && !rows.isEmpty()) {
            rows.add(moreItem);
        }
        itemsObservable.setList(rows);
    }
}
