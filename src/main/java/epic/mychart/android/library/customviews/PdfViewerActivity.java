package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a PDF document full screen, given as its web address or as its bytes (kept in the app's
 * cache while shown), with an optional warning above it.
 */
public class PdfViewerActivity extends CoreActivity {

    private static final String EXTRA_URL = "epic.mychart.android.library.customviews.PdfViewerActivity#url";
    private static final String EXTRA_TITLE = "epic.mychart.android.library.customviews.PdfViewerActivity#title";
    private static final String EXTRA_DOWNLOAD = "epic.mychart.android.library.customviews.PdfViewerActivity#download";
    private static final String EXTRA_PRINT = "epic.mychart.android.library.customviews.PdfViewerActivity#print";
    private static final String EXTRA_ID = "epic.mychart.android.library.customviews.PdfViewerActivity#id";
    private static final String EXTRA_WARNING = "epic.mychart.android.library.customviews.PdfViewerActivity#warning";
    private static final String TAG_PDF = "PdfViewerActivity#pdf";

    /**
     * The viewer for a PDF at a web address.
     *
     * @param downloadEnabled whether the user may save the document
     * @param printEnabled    whether the user may print it
     * @param id              the document's id (names a saved copy)
     * @param warningHeader   a warning shown above the document; null for none
     */
    public static Intent newIntent(Context context, String url, String title, boolean downloadEnabled, boolean printEnabled,
                                   String id, @Nullable String warningHeader) {
        return new Intent(context, PdfViewerActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DOWNLOAD, downloadEnabled)
                .putExtra(EXTRA_PRINT, printEnabled)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_WARNING, warningHeader);
    }

    /**
     * The viewer for a PDF held in memory: the bytes are written to the app's cache first. Null
     * when they cannot be written.
     */
    @Nullable
    public static Intent makeIntent(Context context, byte[] data, String title, boolean downloadEnabled, boolean printEnabled, String id) {
        if (context == null || data == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "pdfviewer-" + Math.abs((id + title).hashCode()) + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        return newIntent(context, Uri.fromFile(file).toString(), title, downloadEnabled, printEnabled, id, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url == null) {
            finish();
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String warning = intent.getStringExtra(EXTRA_WARNING);
        if (warning != null && !warning.trim().isEmpty()) {
            TextView header = new TextView(this);
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            header.setText(warning);
            root.addView(header);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (getSupportFragmentManager().findFragmentByTag(TAG_PDF) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), PdfFragment.newInstance(Uri.parse(url), title, true), TAG_PDF)
                    .commit();
        }
    }
}
