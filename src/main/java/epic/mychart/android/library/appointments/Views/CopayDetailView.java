/*
 * Stacks four text lines vertically, created through TextLinesRowView's helper: the title line
 * with the true flag, then date, amount and status. Binding fills the lines from a
 * CopayDetailViewModel. The row is enabled and tappable only when that copay can be paid.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.TypedValue;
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
        // 12dp converted to pixels for the screen density. For example, this is 24 pixels at
        // density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = TextLinesRowView.addLine(this, true);
        dateView = TextLinesRowView.addLine(this, false);
        amountView = TextLinesRowView.addLine(this, false);
        statusView = TextLinesRowView.addLine(this, false);
    }

    public void setCopayDetailViewModel(final CopayDetailViewModel viewModel) {
        // A null view model clears only the click listener; the texts stay as they were.
        if (viewModel == null) {
            setOnClickListener(null);
            return;
        }
        Context context = getContext();
        TextLinesRowView.show(titleView, viewModel.getTitleText(context));
        TextLinesRowView.show(dateView, viewModel.getDateText(context));
        TextLinesRowView.show(amountView, viewModel.getAmountText(context));
        TextLinesRowView.show(statusView, viewModel.getStatusText(context));
        // When the copay cannot be paid, the row is disabled and has no listener, so tapping it
        // does nothing.
        setEnabled(viewModel.canPay());
        setOnClickListener(viewModel.canPay() ? v -> viewModel.select() : null);
    }
}
