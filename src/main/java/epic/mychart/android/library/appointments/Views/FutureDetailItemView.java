package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailItemViewModel;

/**
 * The view of a row of the appointment details. Subclasses show their own kind of row; every row
 * is released when it leaves the screen.
 */
public class FutureDetailItemView extends LinearLayout implements FutureDetailItemBindable {

    protected FutureDetailItemViewModel itemViewModel;

    public FutureDetailItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FutureDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public FutureDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setViewModel(FutureDetailItemViewModel itemViewModel) {
        this.itemViewModel = itemViewModel;
    }

    @Override
    public void setViewModel(AppointmentDetailsItem viewModel) {
        setViewModel(viewModel instanceof FutureDetailItemViewModel ? (FutureDetailItemViewModel) viewModel : null);
    }

    /** Lets go of the row's view model. */
    public void release() {
        itemViewModel = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
