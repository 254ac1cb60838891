package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.appointments.ViewModels.CopayDetailViewModel;

/**
 * A row of the copay popup: the appointment, its date, the amount due and the payment status.
 * Tapping a payable row selects it.
 */
public class CopayDetailView extends LinearLayout {
    private final TextView titleView;
    private final TextView dateView;
    private final TextView amountView;
    private final TextView statusView;

    public CopayDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = addLine(true);
        dateView = addLine(false);
        amountView = addLine(false);
        statusView = addLine(false);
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

    public void setCopayDetailViewModel(final CopayDetailViewModel viewModel) {
        if (viewModel == null) {
            setOnClickListener(null);
            return;
        }
        Context context = getContext();
        show(titleView, viewModel.getTitleText(context));
        show(dateView, viewModel.getDateText(context));
        show(amountView, viewModel.getAmountText(context));
        show(statusView, viewModel.getStatusText(context));
        setEnabled(viewModel.canPay());
        setOnClickListener(viewModel.canPay() ? v -> viewModel.select() : null);
    }
}
