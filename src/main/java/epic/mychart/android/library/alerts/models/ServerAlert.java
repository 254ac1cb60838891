package epic.mychart.android.library.alerts.models;

import android.content.Context;

import androidx.annotation.Nullable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.Locale;

/**
 * An alert the server sent (made from its {@link DummyAlert}): it keeps the server's id, count,
 * hidden and dismissed flags and extra values, and shows the alert's subject or description, else
 * the name of its kind, with its date when it has one.
 */
public class ServerAlert extends AlertItem {

    private final DummyAlert source;
    @Nullable
    private final FormattedAlertDate date;

    public ServerAlert(Context context, DummyAlert source) {
        super(source.getAlertType(), source.getPatientIndex(), source.getCount());
        this.source = source;
        this.date = FormattedAlertDate.createIfValid(context, source, false);
    }

    public AlertInfo getAlertInfo() {
        return source.getAlertInfo();
    }

    @Nullable
    public FormattedAlertDate getDate() {
        return date;
    }

    @Override
    public String getId() {
        return source.getId();
    }

    @Override
    public boolean isHidden() {
        return source.isHidden();
    }

    @Override
    public boolean isDismissed() {
        return source.isDismissed();
    }

    @Override
    public String getDisplayString(Context context) {
        String text = getAlertInfo().getSubject();
        if (TextUtil.isNullOrEmpty(text)) {
            text = getAlertInfo().getValue(AlertInfo.AlertInfoKey.DESCRIPTION);
        }
        if (TextUtil.isNullOrEmpty(text)) {
            text = getKindName();
            if (getCount() > 1) {
                text = context.getString(R.string.wp_alert_count_text, text, getCount());
            }
        }
        if (date != null && !TextUtil.isNullOrEmpty(date.getFormattedDate())) {
            text = context.getString(R.string.wp_alert_dated_text, text, date.getFormattedDate());
        }
        return text;
    }

    /** The alert kind in words: NEW_MESSAGES gives "New messages". */
    private String getKindName() {
        String words = getAlertType().name().replace('_', ' ').toLowerCase(Locale.US);
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
