package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row of text lines, the first one bold; a line without text is hidden.
 */
public abstract class TextLinesRowView extends LinearLayout implements FutureDetailItemBindable {
    protected final TextView[] lines;

    protected TextLinesRowView(Context context, int lineCount) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        lines = new TextView[lineCount];
        for (int i = 0; i < lineCount; i++) {
            lines[i] = addLine(this, i == 0);
        }
    }

    /** Adds a full-width text line to the row (bold for a title) and returns it. */
    static TextView addLine(LinearLayout row, boolean bold) {
        TextView view = new TextView(row.getContext());
        if (bold) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        row.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
