package epic.mychart.android.library.springboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.AlertItem;

/**
 * The row of one alert in the springboard's alerts list: the alert's text (and icon); the alert is
 * kept on the row under {@link #ALERT_TAG_KEY} for the click listener.
 */
public class AlertItemView {

    public static final int ALERT_TAG_KEY = R.id.wp_alert_item_tag;

    private final TextView view;

    public AlertItemView(Context context, LayoutInflater inflater, ViewGroup container, AlertItem alert, View.OnClickListener listener) {
        view = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(alert.getDisplayString(context));
        if (alert.getIconResource() != 0) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(alert.getIconResource(), 0, 0, 0);
            view.setCompoundDrawablePadding(padding);
        }
        view.setTag(ALERT_TAG_KEY, alert);
        view.setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }
}
