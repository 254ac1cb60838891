package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import epic.mychart.android.library.appointments.ViewModels.AppointmentObserver;
import epic.mychart.android.library.customobjects.TextProvider;

/**
 * A text row of a while-you-wait section. The text comes from the observer when it provides
 * text; tapping the row tells the observer.
 */
public class WhileYouWaitTextItemView extends TextView implements WhileYouWaitItemView {

    public WhileYouWaitTextItemView(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setViewModel(final AppointmentObserver observer) {
        setText(observer instanceof TextProvider ? ((TextProvider) observer).getText(getContext()) : null);
        setOnClickListener(observer == null ? null : v -> observer.onChanged(this));
    }
}
