/*
 * Shows the after visit summary for one past appointment, found by an appointment id, an encounter
 * CSN or both, taken from deep-link query parameters, saved state or the extras newIntent builds.
 * fetchAppointment loads the appointment through AppointmentService; its success callback stores
 * it, sets the loaded flag and calls displayContent, which picks among a notes deep link, a single
 * PDF, a list of PDFs or a web-based summary. A service failure, or an external-organization
 * result with neither CSN nor identifier, ends in an alert that finishes the activity on dismiss.
 * The fields are state shared by the lifecycle callbacks, the service callback and the PDF list
 * listener.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2022;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.EncryptionUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.AvsPdf;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.webapp.Parameter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity for Appointment After Visit Summary Details
 */
public class AppointmentAfterVisitSummaryActivity extends AppointmentBaseActivity implements AvsListFragment.AvsListFragmentListener, IOnPdfScrollChangeListener, IRemoteOrganizationSupport {
    /**
     * Root layout found in setupViews; it gets the theme background there and turns transparent
     * once an embedded PDF is shown.
     */
    public View rootView;
    /**
     * Set from the "dat" query parameter, from saved state or from the newIntent extra; onCreate
     * finishes when both this and encounterCsn are null.
     */
    public String appointmentId;
    /**
     * Set only from the "csn" query parameter, and passed to the fetch with appointmentId so that
     * either one can identify the visit.
     */
    public String encounterCsn;
    /**
     * onCreate ends with this non-null: it is built from h2gOrgId, restored, or defaulted to an
     * empty OrganizationInfo. Its isExternal flag decides whether encounter ids reach the PDF
     * viewers and how viewed-alert entries are keyed.
     */
    public OrganizationInfo organizationInfo;
    public PastAppointment appointment;

    /**
     * From the "h2g_org_id" query parameter; when present, onCreate builds organizationInfo from
     * it, and it is also sent with the fetch.
     */
    public String h2gOrgId;

    /**
     * Both flags reach the base class through isAppointmentLoaded and isContentShown.
     * appointmentLoaded turns true in the fetch callback, and contentShown at the end of
     * displayContent.
     */
    public boolean appointmentLoaded;
    public boolean contentShown;

    /**
     * Held so that displayContent adds each fragment at most once per instance; both fragments go
     * into the avs_pdf_content container.
     */
    public PdfFragment pdfFragment;
    public AvsListFragment pdfListFragment;
    public TextView warningView;
    public View loadingView;
    /**
     * From the "submode" query parameter. The value "notes" routes displayContent to the notes
     * screen, and any value is forwarded to the summary web view intent.
     */
    public String submode;
    public View headerView;
    /**
     * Turns true after the first collapse, so onScrollChanged collapses the app bar only once.
     */
    public boolean appBarCollapsed;

    /**
     * Forwards to showUnavailableDetailsAlert on the given activity; the fetch callbacks call it
     * with the enclosing instance.
     */
    public static void showUnavailableDetails(AppointmentAfterVisitSummaryActivity activity, OrganizationInfo organizationInfo, boolean shouldFinishOnDismiss){
        activity.showUnavailableDetailsAlert(organizationInfo, shouldFinishOnDismiss);
    }

    /**
     * Removes whatever fragment sits in avs_pdf_content, if any, unless the activity is destroyed.
     * onCreate calls it because fragments the framework restores survive recreation while
     * pdfFragment and pdfListFragment start null, so displayContent's null guards would otherwise
     * add a second fragment next to the restored one.
     */
    private void removePdfFragment() {
        Fragment pdfContainer = getSupportFragmentManager()
                .findFragmentById(R.id.avs_pdf_content);

        if (pdfContainer != null && !isDestroyed()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pdfContainer);
            // commit only schedules the removal; running pending transactions right after empties
            // the container before onCreate returns and before any later add.
            transaction.commit();
            // Force immediate execution of pending transactions
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    //region LIFECYCLE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check the intent for an appointment id or encounter csn, we should have one or the other (but potentially both)
        Intent launchIntent = getIntent();
        String remoteOrgName = null;
        // Query parameters are matched by name ignoring case; unknown names are skipped, and a
        // repeated name keeps its last value. Example: parameters csn=456 and DAT=123 give
        // encounterCsn "456" and appointmentId "123".
        if (launchIntent != null && getIntent().hasExtra("queryparameters")) {
            List<Parameter> parameters = getIntent().getParcelableArrayListExtra("queryparameters");
            for (Parameter parameter : parameters) {
                String param = parameter.getName();
                if ("csn".equalsIgnoreCase(param)) {
                    encounterCsn = parameter.getValue();
                } else if ("dat".equalsIgnoreCase(param)) {
                    appointmentId = parameter.getValue();
                } else if ("h2g_org_id".equalsIgnoreCase(param)) {
                    h2gOrgId = parameter.getValue();
                } else if ("remoteOrgName".equalsIgnoreCase(param)) {
                    remoteOrgName = parameter.getValue();
                } else if("submode".equalsIgnoreCase(param)){
                    submode = parameter.getValue();
                }
            }
        }
        // An organization id from the deep link takes priority over saved state; remoteOrgName
        // stays null here if that parameter was absent.
        if (h2gOrgId != null) {
            organizationInfo = new OrganizationInfo(h2gOrgId, remoteOrgName, true);
        }

        // Saved state fills only the values the deep link left null, so query parameters win over
        // restored values.
        if (savedInstanceState != null) {
            if (appointmentId == null) {
                // get the appointment id from the saved state
                appointmentId = savedInstanceState.getString("epic.mychart.android.library.appointments$Appointment");
            }

            if (organizationInfo == null) {
                // Get the calling organization
                organizationInfo = savedInstanceState.getParcelable("epic.mychart.android.library.appointments$AppointmentOrg");
            }
        }
        // The id may also come from the extra that newIntent sets.
        if (appointmentId == null && launchIntent != null) {
            appointmentId = launchIntent.getStringExtra("epic.mychart.android.library.appointments$Appointment");
        }
        // Final fallback, so later code can call organizationInfo.isExternal() without a null
        // check.
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
        }

        if (appointmentId == null && encounterCsn == null) {
            // don't have an appointment id or an encounter csn, nothing we can do here
            finish();
        }
        // Remove any PDF fragment left over from a previous instance
        removePdfFragment();
    }


    @Override
    public void onScrollChanged(int endOfDocument) {
        // Collapses the app bar, with animation, the first time the PDF reports a positive scroll
        // value, provided both views exist. Later scrolls leave the bar alone because
        // appBarCollapsed stays true.
        if (appBarLayout != null && headerView != null && endOfDocument > 0 && !appBarCollapsed) {
            appBarCollapsed = true;
            appBarLayout.setExpanded(false, true);
        }
    }

    /**
     * Records this appointment as having its summary alert viewed, but only when the server lacks
     * the RECENT_ENCOUNTER_ALERT service. AlertManager refreshes the current patient's alerts in
     * either case.
     */
    private void markAvsAlertViewed() {
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2018.RECENT_ENCOUNTER_ALERT)) {
            final Set<String> avsReadAppointmentsSet;
            String appointmentID = this.appointmentId;
            // The key joins the server org id, the user's account id and the current account id,
            // then is encrypted, so each user and account pair keeps its own set. Example: org
            // "A", user "u1" and account "p1" give "A-u1-p1-AVS_Alert_Viewed" before encryption.
            String savedAvsReadKey =  EncryptionUtil.encrypt(WebServer.currentServer.getOrgId() + "-" + SessionContext.getUser().getAccountId() + "-" + SessionContext.getCurrentAccount().getAccountId() +  "-AVS_Alert_Viewed", EncryptionUtil.WP_SCRAMBLE_KEY);
            Set<String> alertViewedAppointments = PreferenceUtils.getStringSet(savedAvsReadKey);

            // The entry is added to a new HashSet, so the set returned by PreferenceUtils is not
            // changed in place.
            avsReadAppointmentsSet = new HashSet<>(alertViewedAppointments);
            // External appointments get the organization id appended, so equal ids from different
            // organizations stay distinct. Example: appointment "123" at external org "X9" is
            // stored as "123-X9".
            if(organizationInfo != null && organizationInfo.isExternal()){
                appointmentID += "-"+organizationInfo.getOrganizationID();
            }
                // All cases (new case, existing body, etc.) should add the appointment and put these in prefs
            avsReadAppointmentsSet.add(appointmentID);
            PreferenceUtils.putStringSet(savedAvsReadKey, avsReadAppointmentsSet);
        }

        AlertManager.getInstance().refreshPatient(this, SessionContext.getCurrentPatient());
    }

    /**
     * Get an intent to launch the {@link AppointmentAfterVisitSummaryActivity}
     * @param context The context in which this will be launched
     * @param appointmentId The id of the appointment we would like to view
     * @param proxyIndex The index of the proxy for the appointment (if it has one)
     * @return The intent
     */
    public static Intent newIntent(Context context, String appointmentId, Integer proxyIndex){
        // Returns null instead of an intent when there is no context, or when the past-appointment
        // feature is not security-enabled for that patient; callers must check for null before
        // starting it.
        if(context == null) return null;

        // Default to using the current proxy index, if needed
        if(proxyIndex == null) proxyIndex = SessionContext.getCurrentPatientIndex();

        if (!BaseFeatureType.PAST_APPOINTMENT.isSecurityEnabled(WPPatient.getPatient(proxyIndex))){
            return null;
        }
        // onCreate never reads this org extra from the intent. saveAppointmentState copies it into
        // saved state before the appointment loads, and onCreate restores it from there.
        OrganizationInfo org = new OrganizationInfo();
        org.setExternal(false);
        Intent intent = new Intent(context, AppointmentAfterVisitSummaryActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments$Appointment", appointmentId);
        intent.putExtra("epic.mychart.android.library.appointments$AppointmentOrg", org);
        return intent;
    }
    //endregion

    //region BASE ACTIVITY OVERRIDES

    @Override
    public void displayContent() {
        // Does nothing until the fetch callback has stored an appointment.
        if(appointment != null) {
            markAvsAlertViewed();
            loadingView.setVisibility(View.GONE);

            boolean moHappyTogetherAvailable = SessionContext.isServiceAvailable(EpicServicesAvailable2018.MO_HAPPYTOGETHER);
            boolean showWebView = false;
            // hasPdfs needs a non-empty PDF list and the summary marked available. Without PDFs,
            // an MO summary uses the web view only when MO_HAPPYTOGETHER is available. Example:
            // zero PDFs, isMoAvs true and the service available give showWebView true, so the
            // web-view branch starts the summary activity and finishes.
            boolean hasPdfs = (appointment.getAvsPdfs() != null && appointment.getAvsPdfs().size() > 0 && appointment.isAvsAvailable());
            if(!hasPdfs && appointment.isMoAvs() && moHappyTogetherAvailable) {
                showWebView = true;
            }
            // The notes deep link wins over every other branch, even when PDFs exist. It passes
            // !showWebView, which is false only in the web-view case above. If the navigator
            // returns null, the method returns before contentShown is set.
            if(submode != null && submode.equals("notes") && moHappyTogetherAvailable) {
                // client deeplink into AVS Notes content
                Intent nextActivityIntent = AfterVisitSummaryNavigator.getNotesIntent(this, organizationInfo, appointment.getCsn(), !showWebView, appointment.getVisitInfo());

                if (nextActivityIntent == null) return;
                startActivity(nextActivityIntent);
                finish();
            } else if(hasPdfs) {
                // Show pdf
                if (appointment.getAvsPdfs().size() == 1) {
                    // A single PDF opens directly; two or more go to the list fragment in the else
                    // branch below.
                    AvsPdf avsPdf = appointment.getAvsPdfs().get(0);
                    String appId = "";

                    // If the appointment is not external, get the encounter ID. Otherwise
                    // pass an empty String.
                    if (!organizationInfo.isExternal()) {
                        appId = avsPdf.getEncounterId();
                    }

                    // With ENCOUNTER_SUMMARY_PDF_DOWNLOAD, the PDF opens in a separate viewer
                    // activity with the encounter id (or an empty string) and this activity
                    // finishes. Otherwise it is embedded here, with the warning header shown, the
                    // PDF title as screen title and a transparent root background.
                    if (SessionContext.isServiceAvailable(EpicServicesAvailable2022.ENCOUNTER_SUMMARY_PDF_DOWNLOAD)) {
                        startActivity(PdfViewerActivity.newIntent(this,
                                avsPdf.getUrl(),
                                avsPdf.getTitle(),
                                true,
                                true,
                                appId,
                                CustomStrings.getString(this, CustomStrings.StringType.AVS_PDF_WARNING_HEADER)));
                        finish();
                    } else {
                        // Guard against creating a duplicate PDF fragment
                        if (pdfFragment == null && !isDestroyed()) {
                            pdfFragment = PdfFragment.newInstance(this, appointment.getAvsPdfs().get(0).getUrl(), null, true);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.avs_pdf_content, pdfFragment);
                            transaction.commit();
                            // Force immediate execution of pending transactions
                            getSupportFragmentManager().executePendingTransactions();
                        }
                        warningView.setText(CustomStrings.getString(this, CustomStrings.StringType.AVS_PDF_WARNING_HEADER));
                        warningView.setVisibility(View.VISIBLE);
                        setTitle(appointment.getAvsPdfs().get(0).getTitle());
                        rootView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    // The list shows every PDF; a chosen index comes back through openPdf, the
                    // AvsListFragmentListener method.
                    if (pdfListFragment == null && !isDestroyed()) {
                        pdfListFragment = AvsListFragment.newInstance(appointment);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.avs_pdf_content, pdfListFragment);
                        transaction.commit();
                        // Force immediate execution of pending transactions
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
            } else if(showWebView) {
                startActivity(AfterVisitSummaryNavigator.getAvsIntent(this, appointment, appointment.getVisitInfo(), organizationInfo, submode));
                finish();
            } else {
                // With no PDFs and no web view, the list fragment is still shown, built from the
                // same appointment.
                if (pdfListFragment == null && !isDestroyed()) {
                    pdfListFragment = AvsListFragment.newInstance(appointment);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.avs_pdf_content, pdfListFragment);
                    transaction.commit();
                    // Force immediate execution of pending transactions
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
            // Reached on every path that stays on this screen; only the notes path with a null
            // intent returns before it.
            contentShown = true;
        }
    }

    @Override
    public void fetchAppointment() {
        // Reads the field into a local before the asynchronous call, so the callback stamps the
        // appointment with the id actually requested. Returns without fetching when neither
        // identifier is known.
        String requestedAppointmentId = appointmentId;

        if (requestedAppointmentId == null && encounterCsn == null) {
            return;
        }

        AppointmentService.fetchPastAppointment(requestedAppointmentId, encounterCsn, organizationInfo, h2gOrgId, new AppointmentService.AppointmentServiceCallback() {
            @Override
            public void onSuccess(final PastAppointment thisAppointment) {

                // An external-organization result with neither CSN nor identifier cannot be shown.
                // The unavailable alert appears and finishes the activity on dismiss, while
                // appointment and the loaded flag stay unset.
                if (organizationInfo != null && organizationInfo.isExternal() && StringUtils.isNullOrWhiteSpace(thisAppointment.getCsn()) && StringUtils.isNullOrWhiteSpace(thisAppointment.getIdentifier())) {
                    AppointmentAfterVisitSummaryActivity.showUnavailableDetails(AppointmentAfterVisitSummaryActivity.this, organizationInfo, true);
                    return;
                }

                // set the parameters that were used to fetch this
                if (!StringUtils.isNullOrWhiteSpace(requestedAppointmentId)) {
                    // The requested id replaces the identifier the service returned; a fetch by
                    // CSN alone keeps the returned identifier.
                    thisAppointment.setIdentifier(requestedAppointmentId);
                }

                thisAppointment.setWaitingRoomAvailable(true);

                appointment = thisAppointment;
                // After onCreate, organizationInfo is normally non-null, so the appointment takes
                // the activity's org. The else branch and the fallback below handle it being null
                // after restoreAppointmentState.
                if (organizationInfo != null) {
                    thisAppointment.setOrganizationInfo(organizationInfo);
                } else {
                    organizationInfo = appointment.getOrganization();
                }

                if (organizationInfo == null) {
                    organizationInfo = new OrganizationInfo();
                }

                appointmentLoaded = true;

                displayContent();
            }

            @Override
            public void onFailure(ServiceError serviceError) {
                // Any service failure shows the unavailable alert for the current org and finishes
                // on dismiss.
                AppointmentAfterVisitSummaryActivity.showUnavailableDetails(AppointmentAfterVisitSummaryActivity.this, organizationInfo, true);
            }
        });
    }

    @Override
    public boolean isContentShown() {
        return contentShown;
    }

    @Override
    public boolean isAppointmentLoaded() {
        return appointmentLoaded;
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public void restoreAppointmentState(Bundle savedInstanceState) {
        // Overwrites both fields from the bundle without a null check, whereas onCreate fills only
        // missing values.
        appointmentId = savedInstanceState.getString("epic.mychart.android.library.appointments$Appointment");
        organizationInfo = savedInstanceState.getParcelable("epic.mychart.android.library.appointments$AppointmentOrg");
    }

    @Override
    public void saveAppointmentState(Bundle outState) {
        // Once loaded, the appointment's own identifier and organization are saved. Before that,
        // the newIntent extras are copied, so a restore still has an id even if the fetch never
        // finished.
        if(appointment != null) {
            outState.putString("epic.mychart.android.library.appointments$Appointment", appointment.getIdentifier());
            outState.putParcelable("epic.mychart.android.library.appointments$AppointmentOrg", appointment.getOrganization());
        }
        else if (getIntent() != null) {
            // Ensure that the state is saved (even if we haven't viewed the details)
            outState.putString("epic.mychart.android.library.appointments$Appointment", getIntent().getStringExtra("epic.mychart.android.library.appointments$Appointment"));
            outState.putParcelable("epic.mychart.android.library.appointments$AppointmentOrg", getIntent().getParcelableExtra("epic.mychart.android.library.appointments$AppointmentOrg"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_apt_avs_activity;
    }

    @Override
    public void setupViews() {
        setTitle(getResources().getString(R.string.wp_after_visit_summary));
        rootView = findViewById(R.id.wp_root);
        loadingView = findViewById(R.id.wp_appointment_loading);
        warningView = (TextView) findViewById(R.id.wp_avs_warning_message);

        // Null check the theme.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Theme colors apply only when a theme exists; otherwise the layout's own backgrounds
        // stay.
        if (theme != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            warningView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    @Override
    public boolean handleEvent(Object event) {
        return false;
    }

    @Override
    public void openPdf(int pdfIndex) {
        // Expects a loaded appointment and an index within its PDF list, such as the position
        // picked in the list fragment. The viewer choice below uses the server's supported-feature
        // flag, not the session service check displayContent uses. The encounter id reaches only
        // the viewer activity.
        AvsPdf avsPdf = appointment.getAvsPdfs().get(pdfIndex);

        // Attempt to pull out the encounter ID
        String appId = "";

        // If the appointment is not external, get the encounter ID. Otherwise
        // pass an empty String.
        if (!organizationInfo.isExternal()) {
            appId = avsPdf.getEncounterId();
        }

        // Only bother creating the Pdf Fragment if the feature is not available
        startActivity(WebServer.currentServer.isFeatureAvailable(SupportedFeature.ENCOUNTER_SUMMARY_PDF_DOWNLOAD)
                ? PdfViewerActivity.newIntent(this, avsPdf.getUrl(), avsPdf.getTitle(), true, true, appId, CustomStrings.getString(this, CustomStrings.StringType.AVS_PDF_WARNING_HEADER))
                : ComponentActivity.newIntent(this, PdfFragment.newInstance(this, avsPdf.getUrl(), null, true)));
    }//endregion

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }

    public final void showUnavailableDetailsAlert(OrganizationInfo organizationInfo, boolean shouldFinishOnDismiss) {
        // Picks one of four messages. A patient user at patient index 0 gets the self wording;
        // anyone else gets the proxy wording. Each has a variant naming the organization when its
        // name is non-blank. Example: a proxy viewing "North Clinic" gets the org-proxy message
        // with "North Clinic" and the current patient's nickname.
        if (SessionContext.getCurrentUser().isPatient() && SessionContext.getCurrentPatientIndex() == 0) {
            if (organizationInfo == null || StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName())) {
                showAlert(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available), getBaseContext().getString(R.string.wp_alert_title_details_not_available), shouldFinishOnDismiss);
            } else {
                showAlert(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_org, organizationInfo.getOrganizationName()), getBaseContext().getString(R.string.wp_alert_title_details_not_available), shouldFinishOnDismiss);
            }
        } else {
            if (organizationInfo == null || StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName())) {
                showAlert(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_proxy), getBaseContext().getString(R.string.wp_alert_title_details_not_available), shouldFinishOnDismiss);
            } else {
                showAlert(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_org_proxy, organizationInfo.getOrganizationName(), SessionContext.getCurrentPatient().getNickname()), getBaseContext().getString(R.string.wp_alert_title_details_not_available), shouldFinishOnDismiss);
            }
        }
    }
}
