/*
 * Supplies a result's first section. Its header shows a title, a subtitle and an optional
 * accessory text, and its content is one text view holding the body. The generator fills these
 * with the test name, the date and the ordered-by text.
 */
package epic.mychart.android.library.testresults.detailsections;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.testresults.interfaces.TestScanListener;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;

/**
 * The first section of a result: the test's name with when it was resulted, and who ordered it.
 */
public class HeaderDetailSection extends DetailSection {
    private final String title;
    private final String subtitle;
    private final String accessory;
    private final String body;

    public HeaderDetailSection(TestScanListener listener, String title, String subtitle, String accessory, String body) {
        super(listener);
        this.title = title;
        this.subtitle = subtitle;
        this.accessory = accessory;
        this.body = body;
    }

    @Override
    protected View createContentView(Context context) {
        TextView text = new TextView(context);
        text.setText(body);
        // The content is never null, so DetailSection.createView always builds this section with
        // its header. A null or empty body only hides the text view.
        text.setVisibility(body == null || body.isEmpty() ? View.GONE : View.VISIBLE);
        return text;
    }

    @Override
    protected TestResultDetailSectionHeader createHeaderView(Context context) {
        TestResultDetailSectionHeader header = new TestResultDetailSectionHeader(context);
        header.setHeaderContent(title, subtitle, accessory);
        return header;
    }

    @Override
    public String getHeaderTitle(Context context) {
        return title;
    }

    public String getHeaderSubtitle() {
        return subtitle;
    }

    @Override
    public String getHeaderAccessory() {
        return accessory;
    }
}
