package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;

import epic.mychart.android.library.testresults.interfaces.TestScanListener;

/**
 * The copy of the current section's header that stays at the top while the section scrolls; tapping
 * it scrolls back to the section's start.
 */
public class TestResultDetailSectionStickyHeader extends TestResultDetailSectionHeader {

    public TestResultDetailSectionStickyHeader(Context context) {
        this(context, null);
    }

    public TestResultDetailSectionStickyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setListener(final TestScanListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onSectionHeaderTapped(this));
    }
}
