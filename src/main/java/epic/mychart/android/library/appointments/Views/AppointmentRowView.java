package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentViewModel2;

/**
 * One appointment of the list: visit type, date and time, provider and place. Tapping it opens
 * the appointment.
 */
public class AppointmentRowView extends LinearLayout implements FutureDetailItemBindable {
    private final TextView titleView;
    private final TextView timeView;
    private final TextView providerView;
    private final TextView placeView;
    private final TextView checkInView;

    public AppointmentRowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = addLine(true);
        timeView = addLine(false);
        providerView = addLine(false);
        placeView = addLine(false);
        checkInView = addLine(false);
    }

    private TextView addLine(boolean bold) {
        TextView view = new TextView(getContext());
        if (bold) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setViewModel(AppointmentDetailsItem viewModel) {
        if (!(viewModel instanceof AppointmentViewModel2)) {
            setOnClickListener(null);
            return;
        }
        final AppointmentViewModel2 row = (AppointmentViewModel2) viewModel;
        Context context = getContext();
        show(titleView, row.getVisitTypeText(context));
        show(timeView, row.getTimeText(context));
        show(providerView, row.isShowProviderInfo() ? row.getProviderNameText(context) : null);
        show(placeView, row.getDepartmentText(context));
        show(checkInView, row.getCheckInText(context));
        setOnClickListener(v -> row.viewDetails());
    }
}
