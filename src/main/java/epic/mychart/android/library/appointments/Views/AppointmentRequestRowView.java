package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentRequestViewModel;

/**
 * A pending appointment request: its title, submission date, status and what to do next.
 * Tapping it opens the request.
 */
public class AppointmentRequestRowView extends LinearLayout implements FutureDetailItemBindable {
    private final TextView titleView;
    private final TextView dateView;
    private final TextView statusView;
    private final TextView phoneView;
    private final TextView actionsView;

    public AppointmentRequestRowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = addLine(true);
        dateView = addLine(false);
        statusView = addLine(false);
        phoneView = addLine(false);
        actionsView = addLine(false);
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
        if (!(viewModel instanceof AppointmentRequestViewModel)) {
            setOnClickListener(null);
            return;
        }
        final AppointmentRequestViewModel row = (AppointmentRequestViewModel) viewModel;
        Context context = getContext();
        show(titleView, row.getRequestTitleText(context));
        show(dateView, row.getSubmittedDateText(context));
        show(statusView, row.getStatusText(context));
        show(phoneView, row.getPhoneInstructionsText(context));
        show(actionsView, row.getAdditionalActionsInstructionsText(context));
        setOnClickListener(v -> row.onRequestClicked());
    }
}
