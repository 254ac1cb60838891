/*
 * Turns a TestResultDetail into the ordered list of DetailSection objects that a result screen
 * shows. The header section always comes first. The components section, the narrative, impression
 * and comments sections, and the scans section follow, each added only when it has content. Each
 * section builds its views later, in createContentView, reading the result it captured. Tapping a
 * scan's button downloads the scan through AttachmentLoader and passes the file to the
 * TestScanListener, which also receives header taps through DetailSection.
 */
package epic.mychart.android.library.testresults;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.attachments.AttachmentLoader;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.testresults.detailsections.DetailSection;
import epic.mychart.android.library.testresults.detailsections.HeaderDetailSection;
import epic.mychart.android.library.testresults.interfaces.TestScanListener;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sections a test result is shown in natively: the header (test, date, ordering
 * providers), the measured components, the narrative, impression and comments, and the attached
 * scans. Sections without content are left out.
 */
public final class TestResultDetailSectionGenerator {

    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private TestResultDetailSectionGenerator() {
    }

    public static List<DetailSection> createSections(final TestResultDetail result, Context context, final TestScanListener listener,
                                                     IComponentHost componentHost, String overrideUri, PatientContext patientContext) {
        List<DetailSection> sections = new ArrayList<>();

        // With no date the subtitle is an empty string. A date-only result shows just the date.
        // Otherwise the medium date-and-time format is used.
        String date = result.getDate() == null ? "" : result.isDateOnly()
                ? DateUtil.formatDate(context, result.getDate())
                : DateUtil.formatDate(context, result.getDate(), DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
        // Provider names are joined with ", ", so providers "A" and "B" give "A, B" inside the
        // ordered-by text. With no providers, orderedBy stays null and the header section hides
        // its body.
        List<String> providerNames = new ArrayList<>();
        for (Provider provider : result.getProviderInfo().getProviders()) {
            providerNames.add(provider.getName());
        }
        String orderedBy = providerNames.isEmpty() ? null
                : context.getString(R.string.wp_testdetail_ordered_by, String.join(", ", providerNames));
        // The organization name appears as the header's accessory text only for an external
        // organization. For any other result it is null, and the accessory view is hidden.
        String organization = result.getOrganization() != null && result.getOrganization().isExternal()
                ? result.getOrganization().getOrganizationName() : null;
        // Always added and always first, whatever else the result holds.
        sections.add(new HeaderDetailSection(listener, result.getName(), date, organization, orderedBy));

        // Emptiness is checked now, but the components themselves are read when the view is built.
        if (!result.getComponents().isEmpty()) {
            sections.add(new DetailSection(listener) {
                @Override
                protected View createContentView(Context context) {
                    LinearLayout list = new LinearLayout(context);
                    list.setOrientation(LinearLayout.VERTICAL);
                    for (TestResultComponent component : result.getComponents()) {
                        list.addView(createComponentView(context, component));
                    }
                    return list;
                }

                @Override
                public String getHeaderTitle(Context context) {
                    return context.getString(R.string.wp_testdetail_components_header);
                }
            });
        }

        // The order of these calls is the order of the sections on screen. Each call adds nothing
        // when its text is null or only whitespace.
        addTextSection(sections, listener, R.string.wp_testdetail_narrative_header, result.getNarrative());
        addTextSection(sections, listener, R.string.wp_testdetail_impression_header, result.getImpression());
        addTextSection(sections, listener, R.string.wp_testdetail_comments_header, result.getComments());

        if (!result.getScans().isEmpty()) {
            // Computed once, outside the button loop. Every scan of this result passes the same ID
            // to the download: the organization's ID for an external result, otherwise null.
            final String externalOrgId = result.getOrganization() != null && result.getOrganization().isExternal()
                    ? result.getOrganization().getOrganizationID() : null;
            sections.add(new DetailSection(listener) {
                @Override
                protected View createContentView(Context context) {
                    LinearLayout list = new LinearLayout(context);
                    list.setOrientation(LinearLayout.VERTICAL);
                    for (final TestScan scan : result.getScans()) {
                        Button button = new Button(context);
                        // A missing or blank scan name falls back to the default label string.
                        button.setText(StringUtils.isNullOrWhiteSpace(scan.getName())
                                ? context.getString(R.string.wp_testdetail_scan_default_name) : scan.getName());
                        // Each lambda captures its own scan from the loop, so a tap loads the scan
                        // its button was made for.
                        button.setOnClickListener(v -> loadScan(scan, result.getOrderId(), externalOrgId, listener));
                        list.addView(button);
                    }
                    return list;
                }

                @Override
                public String getHeaderTitle(Context context) {
                    return context.getString(R.string.wp_testdetail_scans_header);
                }
            });
        }
        return sections;
    }

    private static View createComponentView(Context context, TestResultComponent component) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 8 dp converted to pixels and truncated. For example, density 2.0 gives 16 px and density
        // 1.5 gives 12 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(context);
        name.setText(component.getName());
        row.addView(name);

        TextView value = new TextView(context);
        String units = component.getUnits();
        // A null value shows as empty. Units are appended after a space only when they are not
        // blank. Value "5.2" with units "mmol/L" reads "5.2 mmol/L", and with blank units it reads
        // just "5.2".
        String valueText = component.getValue() == null ? "" : component.getValue();
        value.setText(StringUtils.isNullOrWhiteSpace(units) ? valueText : valueText + " " + units);
        // Bold alone is not spoken, so abnormal values also get a content description built from
        // the displayed text.
        if (component.isAbnormal()) {
            value.setTypeface(Typeface.DEFAULT_BOLD);
            value.setContentDescription(context.getString(R.string.wp_testdetail_abnormal_value, value.getText()));
        }
        row.addView(value);

        // The reference range row is added only when the range is not blank.
        if (!StringUtils.isNullOrWhiteSpace(component.getReferenceRange())) {
            TextView range = new TextView(context);
            range.setText(context.getString(R.string.wp_testdetail_reference_range, component.getReferenceRange()));
            row.addView(range);
        }
        return row;
    }

    /**
     * Adds nothing for null or blank text, so no section appears with an empty body.
     */
    private static void addTextSection(List<DetailSection> sections, TestScanListener listener, final int titleId, final String text) {
        if (StringUtils.isNullOrWhiteSpace(text)) {
            return;
        }
        sections.add(new DetailSection(listener) {
            @Override
            protected View createContentView(Context context) {
                TextView view = new TextView(context);
                view.setText(text);
                return view;
            }

            @Override
            public String getHeaderTitle(Context context) {
                return context.getString(titleId);
            }
        });
    }

    /**
     * Downloads the scan; once it is here the screen keeps it and asks where to save it (request
     * 733). A failure is reported to the screen.
     */
    private static void loadScan(final TestScan scan, String orderId, String externalOrgId, final TestScanListener listener) {
        AttachmentLoader.fetchBlobScan(scan.getBlobKey(), orderId, externalOrgId, new AttachmentLoader.BlobCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The bytes are stored on the scan before it is passed on, so the listener
                // receives a scan that already carries its file.
                scan.setFileData(bytes);
                listener.setTestScan(scan);
                // Only a listener that is itself an Activity is asked to pick a save location.
                // That Activity's onActivityResult sees request code 733. The suggested file name
                // is the scan's name, or "scan" when the name is blank, followed by ".pdf".
                if (listener instanceof android.app.Activity) {
                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_CREATE_DOCUMENT)
                            .addCategory(android.content.Intent.CATEGORY_OPENABLE)
                            .setType("application/pdf")
                            .putExtra(android.content.Intent.EXTRA_TITLE,
                                    (StringUtils.isNullOrWhiteSpace(scan.getName()) ? "scan" : scan.getName()) + ".pdf");
                    ((android.app.Activity) listener).startActivityForResult(intent, 733);
                }
            }

            @Override
            public void onFailure(WebServiceFailedException wsfe) {
                listener.onScanLoadFailed();
            }
        });
    }
}
