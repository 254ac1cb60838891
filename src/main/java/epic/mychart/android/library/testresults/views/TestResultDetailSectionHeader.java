/*
 * Lays out a section header as a row. On the left, a bold title sits over a subtitle and takes the
 * spare width. On the right sits an accessory text. setHeaderContent is where all three texts are
 * set, and it hides the subtitle or accessory when its text is empty.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header at the top of a test result section: a title, an optional subtitle and an optional
 * accessory text at the end (e.g. the result's status).
 */
public class TestResultDetailSectionHeader extends LinearLayout {
    protected final TextView titleView;
    protected final TextView subtitleView;
    protected final TextView accessoryView;

    public TestResultDetailSectionHeader(Context context) {
        this(context, null);
    }

    public TestResultDetailSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 12 dp converted to pixels and truncated; density 2.0 gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleView = new TextView(context);
        texts.addView(titleView);
        texts.addView(subtitleView);
        // Width 0 with weight 1 gives the text column all the width left after the accessory,
        // which only wraps its own text.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        accessoryView = new TextView(context);
        addView(accessoryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with the subtitle and accessory hidden, since null text counts as empty.
        setHeaderContent(null, null, null);
    }

    public void setHeaderContent(CharSequence title, CharSequence subtitle, CharSequence accessory) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // TextUtils.isEmpty is true for null or zero length. GONE takes the view out of the
        // layout, so no blank line is left.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        accessoryView.setText(accessory);
        accessoryView.setVisibility(TextUtils.isEmpty(accessory) ? View.GONE : View.VISIBLE);
    }

    public void setHeaderTitle(CharSequence title, CharSequence accessory) {
        // Passes a null subtitle, so a header set this way loses any subtitle it had.
        setHeaderContent(title, null, accessory);
    }
}
