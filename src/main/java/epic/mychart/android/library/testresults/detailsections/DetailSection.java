package epic.mychart.android.library.testresults.detailsections;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import epic.mychart.android.library.testresults.interfaces.TestScanListener;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;

/**
 * One section of a test result's details: an optional header (title and accessory text) above the
 * section's own content. The header of the section under the top edge is copied into the sticky
 * header.
 */
public abstract class DetailSection {
    protected final TestScanListener listener;
    private View sectionView;
    private TestResultDetailSectionHeader headerView;

    protected DetailSection(TestScanListener listener) {
        this.listener = listener;
    }

    /** The section's content below its header; null when the section has nothing to show. */
    protected abstract View createContentView(Context context);

    public abstract String getHeaderTitle(Context context);

    public String getHeaderAccessory() {
        return null;
    }

    public boolean hasHeader() {
        return true;
    }

    /** Builds the section's view (header and content); null when there is no content. */
    public View createView(Context context) {
        View content = createContentView(context);
        if (content == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (hasHeader()) {
            headerView = createHeaderView(context);
            if (listener != null) {
                headerView.setOnClickListener(v -> listener.onSectionHeaderTapped(v));
            }
            layout.addView(headerView);
        }
        layout.addView(content);
        sectionView = layout;
        return sectionView;
    }

    protected TestResultDetailSectionHeader createHeaderView(Context context) {
        TestResultDetailSectionHeader header = new TestResultDetailSectionHeader(context);
        header.setHeaderTitle(getHeaderTitle(context), getHeaderAccessory());
        return header;
    }

    public View getSectionView() {
        return sectionView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean ownsHeader(TestResultDetailSectionHeader header) {
        return header != null && header == headerView;
    }
}
