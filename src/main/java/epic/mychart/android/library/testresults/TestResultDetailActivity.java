/*
 * Shows one test result's details. It reads the result ID, organization, patient and encounter
 * context from the launching intent and its query parameters. It fetches the detail either through
 * a SOAP request or a legacy call, depending on a session service flag. It then either loads the
 * order in an embedded web view fragment or builds native sections into a scrolling layout. While
 * native sections are shown, scroll changes drive a sticky header that copies the header of the
 * section at the top and slides up as that section ends. The activity also handles scans, alerts
 * and compose requests raised by the sections, and static factories check the ID and a security
 * point before building the launching intent.
 */
package epic.mychart.android.library.testresults;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.testresults.detailsections.DetailSection;
import epic.mychart.android.library.testresults.detailsections.HeaderDetailSection;
import epic.mychart.android.library.testresults.interfaces.TestScanListener;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionStickyHeader;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Purpose: Loads the TestResultDetail object into a screen
 */
public class TestResultDetailActivity extends TitledMyChartActivity implements TestScanListener, ViewTreeObserver.OnScrollChangedListener, IComponentHost, IRemoteOrganizationSupport {

    /**
     * Views found in setupViews. loadingContainer is hidden once native sections are shown, and
     * contentLayout gets one child view per section that produces a view.
     */
    public View loadingContainer;
    public NestedScrollView scrollView;
    public LinearLayout contentLayout;
    /**
     * Overlay that copies the header of the section at the top of the scroll position. Its top
     * margin is set negative to slide it upward over the content.
     */
    public TestResultDetailSectionStickyHeader stickyHeader;

    /**
     * Set from a parsed response, from a retained object or through the static setter. displayData
     * and composeMessage read its organization, so it must hold a detail with an organization
     * before either runs.
     */
    public TestResultDetail testResultDetail;
    /**
     * Both contexts come from the launch extras in loadData. When no override URI is given,
     * patientContext may instead come from the session. patientContext is also passed to the
     * section generator and to the web view arguments.
     */
    public EncounterContext encounterContext;
    public PatientContext patientContext;
    /**
     * Last scan handed over through setTestScan; onActivityResult writes its file data to the
     * document Uri it receives.
     */
    public TestScan testScan;

    public String activityTitle;
    /**
     * Target for the detail request and for the sections' own requests. When it is null or
     * whitespace, null is passed instead of a parsed Uri.
     */
    public String overrideUri;
    /**
     * Raw list of DetailSection objects built by loadSections and cast when iterated. It is null
     * until native details are shown, and findSectionAtOffset returns null while it is.
     */
    public List sections;
    /**
     * Section whose header the sticky header now shows. showStickyHeader compares it by reference
     * to skip repeat updates, and hideStickyHeader clears it so the next section shown rewrites
     * the content.
     */
    public DetailSection currentSection;
    /**
     * When true and an encounter context was passed, the encounter's identifier and universal
     * identifier go into the SOAP request as CSN and UCI.
     */
    public boolean logEncounterCsn;
    /**
     * Set once native sections have been shown. isDataDisplayed returns it, so a response handler
     * that arrives later does not build the sections a second time.
     */
    public boolean usedWebFallback;
    /**
     * Marks a detail restored through restoreRetainedObject; isDataLoaded is true when either this
     * or dataReady is set.
     */
    public boolean detailLoaded;

    /**
     * Set only through the static setDataReady, which the response handlers call after a detail
     * has been parsed and passed the suppression check.
     */
    public boolean dataReady;

    @Override
    public int getLayoutId(){
        return R.layout.wp_tes_test_detail;
    }

    /**
     * Takes the title from the activityTitle extra and falls back to the test results feature name
     * when it is missing or blank. Applies the branded background colour to the root and to the
     * sticky header, and registers for scroll changes so the sticky header follows scrolling.
     */
    @Override
    public void setupViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityTitle = extras.getString("activityTitle");
        }
        if (StringUtils.isNullOrWhiteSpace(activityTitle)) {
            activityTitle = BaseFeatureType.TEST_RESULTS_LIST.getName(this);
        }
        setTitle(activityTitle);

        ViewGroup layout = (ViewGroup)findViewById(R.id.wp_testdetail_root);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(layout != null) {
            layout.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        loadingContainer = findViewById(R.id.Loading_Container);
        scrollView = (NestedScrollView)findViewById(R.id.wp_testdetail_scrollview);
        contentLayout = (LinearLayout)findViewById(R.id.wp_testdetail_content_linearlayout);
        stickyHeader = (TestResultDetailSectionStickyHeader)findViewById(R.id.wp_testdetail_stickyheader);
        stickyHeader.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        // The sticky header reports taps to this activity, which onSectionHeaderTapped turns into
        // a scroll to the owning section.
        stickyHeader.setListener(this);

        // Registered on the scroll view's tree observer, so onScrollChanged runs on every change
        // of scroll position.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    /**
     * No state goes into the bundle; the loaded detail is exposed through getRetainedObject and
     * restoreRetainedObject instead.
     */
    @Override
    public void saveState(Bundle state) {
        // Do nothing
    }

    @Override
    public void restoreState(Bundle ss) {
        // Do nothing
    }

    /**
     * Acts only on request code 733 with RESULT_OK and a non-null data Uri, and only when a scan
     * with file data is held. The scan's bytes are written to that Uri opened in write mode, then
     * a toast and a notification confirm success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 733) {
            if (resultCode == RESULT_OK) {
                Uri uri = data != null ? data.getData() : null;
                if (uri != null) {
                    if (testScan != null && testScan.getFileData() != null) {
                        try {
                            // A FileNotFoundException from opening the Uri becomes an error toast;
                            // nothing is written and no notification is posted.
                            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w");
                            FileUtil.writeDataToFile(pfd, testScan.getFileData());
                            ToastUtil.makeText(this, R.string.wp_file_download_success_message, Toast.LENGTH_SHORT).show();
                            // The notification's intent opens the system downloads view.
                            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                            NotificationUtil.showNotification(this,
                                    50002,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT,
                                    getString(R.string.app_name),
                                    getString(R.string.wp_file_download_success_message));
                        }
                        catch (FileNotFoundException e) {
                            ToastUtil.makeText(this, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the launch extras, works out the request target and the IDs, then starts one
     * asynchronous request whose handler stores the detail and displays it. The extras are used
     * without a null check, so the activity expects to be started with extras that include the id.
     */
    @Override
    public void loadData() {
        Bundle extras = getIntent().getExtras();
        String testResultId = extras.getString("id");
        overrideUri = extras.getString("overrideUri");

        final OrganizationInfo organizationInfo = extras.getParcelable("fromOrganization");
        final String testResultName = extras.getString("testResultName");
        patientContext = (PatientContext)extras.getParcelable("patientContext");
        encounterContext = (EncounterContext) extras.getParcelable("encounterContext");
        logEncounterCsn = extras.getBoolean("logencountercsn");
        // CSN and UCI stay empty strings unless logencountercsn was set and an encounter context
        // was passed; the empty values are still written into the SOAP request.
        String csn = "";
        String uci = "";
        if (logEncounterCsn && encounterContext != null) {
            csn = encounterContext.getEncounter().getIdentifier();
            uci = encounterContext.getEncounter().getUniversalIdentifier();
        }

        // With no override URI and no passed patient context, the session's patient context is
        // used. If it is a plain patient context, not an encounter context, and has a patient,
        // that patient's Interconnect web service URL becomes the override URI.
        if (StringUtils.isNullOrWhiteSpace(overrideUri) && patientContext == null) {
            patientContext = SessionContext.getPatientContext();
            if (patientContext != null && !(patientContext instanceof EncounterContext) && patientContext.getPatient() != null) {
                overrideUri = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
            }
        }

        // Check to see if this was opened with query parameters. These are used to pass
        // orderId info
        String orgId = null;
        String isOrderIdEncryptedValue = null;
        boolean isOrderIdEncrypted = false;
        // Query parameters can replace the result ID. An orderId parameter overrides the id extra
        // and marks it encrypted, an isOrderIdEncrypted parameter can change that flag, and
        // h2g_org_id supplies an organization ID override. Names are matched ignoring case, and a
        // later duplicate wins. For example, orderId=X alone sends X as encrypted, while orderId=X
        // with isOrderIdEncrypted=false sends X as not encrypted.
        if (getIntent() != null && getIntent().hasExtra("queryparameters")) {
            ArrayList<epic.mychart.android.library.webapp.Parameter> params = getIntent().getParcelableArrayListExtra("queryparameters");
            for (epic.mychart.android.library.webapp.Parameter p : params) {
                if (p.getName().equalsIgnoreCase("orderId")) {
                    testResultId = p.getValue();
                    isOrderIdEncrypted = true;
                }
                if (p.getName().equalsIgnoreCase("isOrderIdEncrypted")) {
                    isOrderIdEncryptedValue = p.getValue();
                }
                if (p.getName().equalsIgnoreCase("h2g_org_id")) {
                    orgId = p.getValue();
                }
            }
            if (isOrderIdEncryptedValue != null) {
                // Boolean.valueOf gives true only for a case-insensitive "true", so any other
                // value, such as "yes" or "1", turns the flag off, even when orderId was present.
                isOrderIdEncrypted = Boolean.valueOf(isOrderIdEncryptedValue);
            }
        }

        // The SOAP path sends a GetTestDetailsRequest and parses a ServiceResponse whose result
        // string holds the detail XML. Without the service flag, the legacy path sends only the ID
        // and gets a parsed TestResultDetail back.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
            // Copied into a final local so the anonymous handler can read it.
            final String h2gOrgIdOverride = orgId;
            CustomAsyncTask task = new CustomAsyncTask(this, new XmlParseHandler() {
                @Override
                public void parse(Object result) {
                    handleResponse((ServiceResponse) result);
                }

                public void handleResponse(ServiceResponse response) {
                    // A blank result means no detail came back for this ID. showOrganizationError
                    // then reports it, using the organization and name from the extras.
                    if (StringUtils.isNullOrWhiteSpace(response.getResult())) {
                        // No detail was returned, so show the organization error
                        showOrganizationError(organizationInfo, testResultName);
                        return;
                    }
                    testResultDetail = (TestResultDetail) XmlParserUtil.parseObject(response.getResult(), "TestDetail", TestResultDetail.class);

                    // A suppressed result is not displayed. Its own no-details text is used when
                    // it is present, otherwise the stock message, and the alert gets true as its
                    // last argument, as fatal service errors do.
                    if (testResultDetail.shouldSuppressResult()) {
                        String message = StringUtils.isNullOrWhiteSpace(testResultDetail.getNoDetailsText()) ?
                                getBaseContext().getString(R.string.wp_testdetail_no_details) :
                                testResultDetail.getNoDetailsText();
                        showAlert(
                                message,
                                getBaseContext().getString(R.string.wp_alert_title_details_not_available),
                                true);
                        return;
                    }
                    else {
                        // Organization info from the extras replaces the parsed organization.
                        // Otherwise, an h2g_org_id override only rewrites the ID of a parsed
                        // organization that exists.
                        if(organizationInfo != null) {
                            testResultDetail.setOrganization(organizationInfo);
                        }
                        else if(!StringUtils.isNullOrWhiteSpace(h2gOrgIdOverride) && testResultDetail.getOrganization() != null) {
                            // Add the org ID provided in the parameter list
                            testResultDetail.getOrganization().setOrganizationID(h2gOrgIdOverride);
                        }

                        // Marking the data ready first lets isDataLoaded report true; displayData
                        // is skipped when native sections were already shown.
                        setDataReady(TestResultDetailActivity.this, true);
                        if (!isDataDisplayed())
                        {
                            displayData();
                        }
                    }

                    // Alerts for the current patient are refreshed after a successful load, and
                    // both error handlers refresh them too. The blank-result and suppressed cases
                    // return before this point and skip the refresh.
                    AlertManager.getInstance().refreshPatient(TestResultDetailActivity.this, SessionContext.getCurrentPatient());

                    // If this is an encounter test result, invalidate the feature badge
                    if (getEncounterContextOf(TestResultDetailActivity.this) != null) {
                        // The WB_RESULTS badge is invalidated only for encounter results and only
                        // when the component API is registered; a null API is skipped.
                        IMyChartNowComponentAPI api = ComponentAPIProvider.getComponentAPIProvider()
                                .get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                        if (api != null) {
                            api.invalidateFeatureBadge(TestResultDetailActivity.this,
                                    getEncounterContextOf(TestResultDetailActivity.this), "WB_RESULTS");
                        }
                    }
                }

                @Override
                public void onResult(ServiceError error) {
                    AlertManager.getInstance().refreshPatient(TestResultDetailActivity.this, SessionContext.getCurrentPatient());
                    handleServiceError(error, true);
                }
            });

            // Building the request can throw IOException. That is wrapped in a ServiceError and
            // reported as fatal, through the same handler as a failed call.
            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
                // Progress is turned off on both paths; the layout's loading container stays
                // visible until native sections are added.
                task.setShowProgress(false);
                task.setResponseClass(ServiceResponse.class);
                task.callSoapService(
                    "testDetail",
                    buildTestDetailRequest(testResultId, organizationInfo, orgId, isOrderIdEncrypted, csn, uci),
                    SessionContext.getCurrentPatientIndex(),
                    StringUtils.isNullOrWhiteSpace(overrideUri) ? null : Uri.parse(overrideUri));
            }
            catch (IOException e) {
                ServiceError error = new ServiceError();
                error.setException(e);
                handleServiceError(error, true);
            }
        }
        else {
            CustomAsyncTask task = new CustomAsyncTask(this, new XmlParseHandler() {
                @Override
                public void parse(Object object) {
                    handleDetail((TestResultDetail) object);
                }

                @Override
                public void onResult(ServiceError error) {
                    AlertManager.getInstance().refreshPatient(TestResultDetailActivity.this, SessionContext.getCurrentPatient());
                    handleServiceError(error, true);
                }

                // The legacy path has no suppression check and no organization handling; the
                // parsed detail is stored and displayed directly.
                public void handleDetail(TestResultDetail result) {
                    testResultDetail = result;
                    setDataReady(TestResultDetailActivity.this, true);
                    if (!isDataDisplayed())
                    {
                        displayData();
                    }
                    AlertManager.getInstance().refreshPatient(TestResultDetailActivity.this, SessionContext.getCurrentPatient());
                }
            });

            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            task.setShowProgress(false);
            // The ID is the only argument, and the reply is parsed from the TestDetail element
            // into a TestResultDetail.
            task.callLegacyService("testDetail", new String[] { testResultId }, TestResultDetail.class, "TestDetail", StringUtils.isNullOrWhiteSpace(overrideUri) ? null : Uri.parse(overrideUri));
        }
    }

    /**
     * Returns usedWebFallback, which becomes true only after native sections are shown; it stays
     * false when the web view fragment is used.
     */
    public boolean isDataDisplayed()
    {
        return usedWebFallback;
    }

    @Override
    public boolean isDataLoaded()
    {
        return detailLoaded || dataReady;
    }

    @Override
    public Object getRetainedObject()
    {
        return testResultDetail;
    }

    /**
     * Returns true when a non-null detail is handed back, and isDataLoaded then becomes true
     * through detailLoaded. A null still clears testResultDetail, but detailLoaded keeps its
     * earlier value, which is returned.
     */
    @Override
    public boolean restoreRetainedObject(Object data)
    {
        if ((testResultDetail = (TestResultDetail) data) != null) {
            detailLoaded = true;
        }
        return detailLoaded;
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e)
    {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e)
    {
        return false;
    }

    /**
     * Show the currently loaded testResultDetail, in a webview when available or natively otherwise
     */
    public void displayData() {
        // Native sections are used when the organization is external, the detail does not support
        // web details, or web views cannot be used. Otherwise the labdetail page is loaded with
        // the order ID. Either branch reads the organization, so it must not be null.
        if(testResultDetail.getOrganization().isExternal() || !testResultDetail.supportsWebDetails() || !SessionContext.canUseWebView(false))
        {
            showNativeDetails();
            // Set after the sections are built, so a response handler that arrives later skips
            // displayData.
            usedWebFallback = true;
        }
        else
        {
            UserContext context = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser());
            if(context == null)
            {
                // With no user context for the current server, nothing is shown and the loading
                // container stays on screen; a failed UTF-8 encoding below returns the same way.
                return;
            }
            ArrayList<Parameter> params = new ArrayList<>();
            try
            {
                // The order ID is URL-encoded before it is sent as the eorderid parameter of the
                // labdetail page.
                params.add(new Parameter("eorderid", URLEncoder.encode(testResultDetail.getOrderId(), "UTF-8")));
            }
            catch(UnsupportedEncodingException e)
            {
                return;
            }
            MyChartWebViewFragment result = MyChartWebViewFragment.newInstance(new MyChartWebArgs(context, patientContext, "labdetail", params), null, null, MyChartWebViewFragment.ButtonStyle.NONE);
            // The web view fragment goes into the root layout container, and the transaction is
            // committed asynchronously.
            getSupportFragmentManager().beginTransaction().replace(R.id.wp_testdetail_root, result).commit();
        }
    }

    /**
     * Show the page with all sections
     */
    private void showNativeDetails() {
        loadingContainer.setVisibility(View.GONE);
        loadSections(testResultDetail);
    }

    /**
     * Loads the data on the screen inside the scrollView
     * @param result The test result detail object used to load labels, values, etc
     */
    public final void loadSections(TestResultDetail result) {
        // A null detail adds no views and leaves sections unchanged.
        if (result == null) {
            return;
        }

        // This activity fills three of the generator's arguments; the override URI and patient
        // context are passed along for the sections to use.
        sections = TestResultDetailSectionGenerator.createSections(result, this, this, this, overrideUri, patientContext);

        for (DetailSection section : (List<DetailSection>) sections) {
            addSectionView(section);
        }
    }

    /**
     * Appends a section's view at full width and skips sections that create no view. Before each
     * append, the current last child gets 8dp of bottom padding, which also sets its other padding
     * to zero. With sections A, B and C, A and B get the gap when B and C are added, and C keeps
     * its own padding.
     */
    public final void addSectionView(DetailSection section) {
        View sectionView = section.createView(this);
        if (sectionView == null) {
            return;
        }

        int childCount = contentLayout.getChildCount();
        if (childCount > 0) {
            View lastView = contentLayout.getChildAt(childCount - 1);
            lastView.setPadding(0, 0, 0, (int)UiUtil.convertDPtoPX(this, 8));
        }

        contentLayout.addView(sectionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTestScan(TestScan testScan) {
        this.testScan = testScan;
    }

    /**
     * Called by sections when a scan cannot be loaded; shows the fixed error message.
     */
    @Override
    public void onScanLoadFailed() {
        showErrorMessage(R.string.wp_test_results_unable_to_load_scan);
    }

    /**
     * Shows the message in a dialog with a single OK button; nothing is shown when there is no
     * organization context.
     */
    @Override
    public void showAlertMessage(String message) {
        OrganizationContext context = ContextProvider.get().getContext();
        if (context == null) {
            return;
        }
        AlertUtil.AlertDialogFragment fragment = AlertUtil.makeAlertFragment(this, context, null, message, Boolean.TRUE);
        fragment.addOKButton(this, null);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Opens the plain compose screen when messaging access is missing, or when the organization is
     * external and remote messaging is not allowed; && binds tighter than ||. Otherwise it runs
     * the medical advice deep link with a subject built from the test name, and adds the remote
     * org ID for an external organization.
     */
    @Override
    public void composeMessage() {
        IMessagingComponentAPI api = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
        // Access is checked against the context for the current server, user and patient; a
        // missing messaging API counts as no access.
        boolean isMessagingEnabled = api != null && api.hasAccessForMOMessages(ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient()));
        if (testResultDetail.getOrganization().isExternal() && !testResultDetail.isRemoteMessagingAllowed() || !isMessagingEnabled) {
            startActivity(ComposeActivity.createIntentFromTestResult(this, testResultDetail));
        } else {
            HashMap<String, String> paramList = new HashMap<>();
            paramList.put("subject", String.format(getString(R.string.wp_testdetail_composesubject), testResultDetail.getTestName()));
            paramList.put("fromActivity", Integer.toString(2));

            Map customParams = new HashMap<>();
            // Add org ID info if available
            if (testResultDetail.getOrganization().isExternal()) {
                String remoteOrgId = testResultDetail.getOrganization().getOrganizationID();
                customParams.put(DeepLinkParam.RemoteOrgId, remoteOrgId);
            }

            Set optionList = new HashSet<>();
            optionList.add(DeepLinkOption.SwitchPersonContext);
            DeepLinkManager.executeUrlWithOptions(this, DeepLinkManager.buildUrl("epichttp://", DeepLinkFeatureIdentifier.MEDICAL_ADVICE, paramList), customParams, optionList);
        }
    }

    /**
     * Called for a section that has a header and covers the scroll position. View positions are in
     * content coordinates, so subtracting scrollY gives the section's bottom relative to the
     * visible top. The sticky header stays hidden while more of the section's own header is
     * visible than the sticky header's height. Otherwise it is shown, and pushed up by however
     * much it would run past the section's bottom.
     */
    public final void updateStickyHeader(DetailSection section) {
        // The content is updated first, even when the header view is null and the header is hidden
        // again right after.
        showStickyHeader(section);

        View headerView = section.getHeaderView();
        if (headerView == null) {
            hideStickyHeader();
            return;
        }

        int sectionBottom = section.getSectionView().getBottom() - scrollView.getScrollY();
        int headerHeight = getStickyHeaderHeight();
        int nativeHeaderHeight = headerView.getHeight();
        int sectionHeight = section.getSectionView().getHeight();

        // sectionHeight - sectionBottom is how far the section has scrolled above the top, so the
        // left side is how much of the native header is still visible. Example: a header 100 tall
        // in a 500 tall section whose bottom is at 450 gives 100 - 50 = 50; with a sticky header
        // 60 tall, 50 is not above 60, so the sticky header shows.
        if (nativeHeaderHeight - (sectionHeight - sectionBottom) > headerHeight) {
            hideStickyHeader();
            return;
        }

        // Example: with a sticky height of 60 and a section bottom at 20, the offset is 40, so the
        // header slides up 40 pixels and its bottom meets the section's end.
        if (sectionBottom < headerHeight) {
            setStickyHeaderOffset(headerHeight - sectionBottom);
        }
        else {
            setStickyHeaderOffset(0);
        }
        stickyHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the work when this section is already shown. Header sections supply a title, subtitle
     * and accessory; other sections supply only a title and accessory.
     */
    public final void showStickyHeader(DetailSection section) {
        if (section == currentSection) {
            return;
        }

        if (section instanceof HeaderDetailSection) {
            HeaderDetailSection headerSection = (HeaderDetailSection)section;
            stickyHeader.setHeaderContent(headerSection.getHeaderTitle(this), headerSection.getHeaderSubtitle(), headerSection.getHeaderAccessory());
        }
        else {
            stickyHeader.setHeaderTitle(section.getHeaderTitle(this), section.getHeaderAccessory());
        }
        currentSection = section;
    }

    /**
     * Turns a positive offset into a negative top margin that lifts the header; zero or negative
     * input resets the margin to zero. For example, 40 gives a margin of -40. The cast requires
     * the header to sit in a CoordinatorLayout.
     */
    private void setStickyHeaderOffset(int offset) {
        if (offset > 0) {
            offset = -offset;
        } else {
            offset = 0;
        }

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)stickyHeader.getLayoutParams();
        params.setMargins(0, offset, 0, 0);
        stickyHeader.setLayoutParams(params);
    }

    private void hideStickyHeader() {
        // Hiding also lifts the header by its own height and clears currentSection, so the next
        // call to showStickyHeader rewrites the content even for the same section.
        stickyHeader.setVisibility(View.GONE);

        // Move it off-screen
        setStickyHeaderOffset(stickyHeader.getHeight());
        currentSection = null;
    }

    private int getStickyHeaderHeight() {
        return stickyHeader.getHeight();
    }

    /**
     * Returns the first section whose view spans yPos, top inclusive and bottom exclusive. For
     * example, a section from 0 to 300 matches 0 and 299 but not 300. Returns null before the
     * sections exist or when no section covers yPos.
     */
    public final DetailSection findSectionAtOffset(int yPos) {
        if (sections == null) {
            return null;
        }

        for (DetailSection section : (List<DetailSection>) sections) {
            View sectionView = section.getSectionView();
            int top = sectionView.getTop();
            int bottom = sectionView.getBottom();

            if (top <= yPos && bottom > yPos) {
                return section;
            }
        }

        return null;
    }

    /**
     * The section at the top of the visible area drives the sticky header. The local
     * currentSection shadows the field here; the field changes only in showStickyHeader and
     * hideStickyHeader.
     */
    @Override
    public void onScrollChanged() {
        int scrollY = scrollView.getScrollY();
        DetailSection currentSection = findSectionAtOffset(scrollY);
        if (currentSection == null || !currentSection.hasHeader()) {
            hideStickyHeader();
        }
        else {
            updateStickyHeader(currentSection);
        }
    }

    /**
     * A tap on either the sticky header or a section's own header scrolls smoothly to the top of
     * the section that owns it.
     */
    @Override
    public void onSectionHeaderTapped(View headerView) {
        DetailSection sectionToScroll = findSectionForHeader(headerView);
        if (sectionToScroll == null) {
            return;
        }
        scrollToSection(sectionToScroll);
    }

    /**
     * The sticky header maps to whichever section it now shows. An in-content header is matched by
     * asking each section that has a header whether it owns it. Any other view, or a header that
     * no section owns, gives null.
     */
    @Nullable
    public final DetailSection findSectionForHeader(View headerView) {
        if (headerView instanceof TestResultDetailSectionStickyHeader) {
            return currentSection;
        }

        if (headerView instanceof TestResultDetailSectionHeader) {
            TestResultDetailSectionHeader header = (TestResultDetailSectionHeader) headerView;
            for (DetailSection section : (List<DetailSection>) sections) {
                if (section.hasHeader() && section.ownsHeader(header)) {
                    return section;
                }
            }
        }
        return null;
    }

    public final void scrollToSection(DetailSection sectionToScroll) {
        View sectionView = sectionToScroll.getSectionView();
        scrollView.smoothScrollTo(0, sectionView.getTop());
    }

    /**
     * Status 500 and an OutOfMemoryError inside the exception each get their own message. Every
     * other case, including a null error, goes to the base handler. The class check is exact
     * equality, so only OutOfMemoryError itself matches.
     */
    public void handleServiceError(ServiceError error, boolean isFatal) {
        if (error != null && error.getStatusCode() == 500) {
            showAlert(getString(R.string.wp_testdetail_no_details), getString(R.string.wp_alert_title_details_not_available), isFatal);
        } else if (error != null && error.getException() != null && error.getException().getClass().equals(OutOfMemoryError.class)) {
            showAlert(getString(R.string.wp_test_results_outofmemory_error), getString(R.string.wp_alert_title_details_not_available), isFatal);
        } else {
            super.handleError(error, isFatal);
        }
    }

    /**
     * Create the request object to pass to the GetTestDetailsRequest SOAP call.
     *
     * @param isOrderIdEncrypted If the orderID is encrypted
     * @param encounterCsn  The current encounter CSN
     * @param encounterUci  The current encounter UCI
     * @return The XML string that represent the SOAP call
     */
    public final String buildTestDetailRequest(String testResultId, OrganizationInfo organizationInfo, String overrideOrgId, boolean isOrderIdEncrypted, String encounterCsn, String encounterUci) throws IOException {
        // Writes the elements in a fixed order: ID, organization ID, external flag, cached-data
        // flag, encryption flag, then encounter CSN and UCI. Organization info takes priority over
        // the override ID. With neither, an empty organization ID marked not external is sent.
        SoapRequestBuilder builder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        builder.startDocument();
        builder.startElement("GetTestDetailsRequest");

        //Required
        builder.addElement("TestDetailID", testResultId);

        //Optional
        if (organizationInfo != null) {
            builder.addElement("OrganizationID", organizationInfo.getOrganizationID());
            builder.addElement("IsExternal", String.valueOf(organizationInfo.isExternal()));
            // Cached data is requested only when the organization's link type equals the Dxr link
            // type value.
            builder.addElement("loadCachedH2GData", Boolean.toString(organizationInfo.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue()));
        }
        else if (!StringUtils.isNullOrWhiteSpace(overrideOrgId)) {
            // If we have no org info yet the override org ID is passed in, assume that it is a remote org ID
            builder.addElement("OrganizationID", overrideOrgId);
            builder.addElement("IsExternal", "true");
            builder.addElement("loadCachedH2GData", "false");
        }
        else {
            builder.addElement("OrganizationID", "");
            builder.addElement("IsExternal", "false");
            builder.addElement("loadCachedH2GData", "false");
        }
        builder.addElement("IsTestDetailIDEncrypted", Boolean.toString(isOrderIdEncrypted));
        builder.addElement("NowEncounterCSN", encounterCsn);
        builder.addElement("NowEncounterUCI", encounterUci);
        builder.endElement("GetTestDetailsRequest");
        builder.endDocument();

        return builder.toString();
    }

    /**
     * Shows an alert that the test details are not available.
     */
    public final void showOrganizationError(OrganizationInfo organizationInfo, String messageTitle) {
        // A patient user at patient index 0 gets first-person wording; any other case gets proxy
        // wording with the current person's nickname. The organization is named only when it has a
        // name, and in the proxy case only when a title is also present.
        if (SessionContext.getCurrentUser().isPatient() && SessionContext.getCurrentPatientIndex() == 0) {
            if (organizationInfo != null && !StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName())) {
                String message = getBaseContext().getString(
                        R.string.wp_alert_message_test_details_not_available_org,
                        organizationInfo.getOrganizationName(), messageTitle);
                showConfirmDialog(
                        message,
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available),
                        true,
                        false);
            }
            else {
                showConfirmDialog(
                        getString(R.string.wp_alert_message_test_details_not_available),
                        getString(R.string.wp_alert_title_details_not_available),
                        true,
                        false);
            }
        }
        else {
            if (organizationInfo != null  && !StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName()) && !StringUtils.isNullOrWhiteSpace(messageTitle)) {
                String message = getBaseContext().getString(
                        R.string.wp_alert_message_test_details_not_available_org_proxy,
                        organizationInfo.getOrganizationName(), SessionContext.getCurrentPerson().getNickname(), messageTitle);
                showConfirmDialog(
                        message,
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available),
                        true,
                        false);
            }
            else {
                showConfirmDialog(
                        getBaseContext().getString(R.string.wp_alert_message_test_details_not_available_proxy, SessionContext.getCurrentPerson().getNickname()),
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available),
                        true,
                        false);
            }
        }
    }

    /**
     * Returns null instead of an intent when the ID is null or empty, or when the patient at
     * sessionId lacks the LABDETAILS security point, so callers must check for null. Only the id
     * extra is set.
     */
    public static Intent createIntent(Context context, int sessionId, String testResultId) {
        if (TextUtil.isNullOrEmpty(testResultId)) {
            // An ID is required
            return null;
        }
        // Check for specific security points to ensure user has permission to this feature
        if (!MyChartPerson.hasSecurityPoint("LABDETAILS", SessionContext.getSession().getPatientAt(sessionId))) {
            return null;
        }

        Intent intent = new Intent(context, TestResultDetailActivity.class);
        intent.putExtra("id", testResultId);
        return intent;
    }

    /**
     * The intent for a result opened from an appointment; the appointment and whether the result came
     * through a Dxr-linked organisation travel as extras.
     */
    public static Intent createIntent(Context context, int sessionId, String testResultId, String appointmentId, boolean dxr) {
        // The extras are added only when the base intent was built; a null intent is passed
        // through.
        Intent intent = createIntent(context, sessionId, testResultId);
        if (intent != null) {
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("dxr", dxr);
        }
        return intent;
    }

    public static Intent createIntentWithContext(Context context, int sessionId, String testResultId, EncounterContext encounterContext) {
        Intent intent = createIntent(context, sessionId, testResultId);
        // The encounter context is added only when both it and the intent exist; loadData reads it
        // under the same key.
        if (intent != null && encounterContext != null) {
            intent.putExtra("encounterContext", encounterContext);
        }
        return intent;
    }

    /**
     * Works like createIntent, but lets the caller skip the security-point check and adds
     * overrideUri, which loadData uses as the request target.
     */
    public static Intent createIntentWithOverride(Context context, int sessionId, String testResultId, String overrideUri, boolean skipSecurityCheck) {
        if (TextUtil.isNullOrEmpty(testResultId)) {
            // An ID is required
            return null;
        }

        if (!skipSecurityCheck) {
            // Check for specific security points to ensure user has permission to this feature
            if (!MyChartPerson.hasSecurityPoint("LABDETAILS", SessionContext.getSession().getPatientAt(sessionId))) {
                return null;
            }
        }

        Intent intent = new Intent(context, TestResultDetailActivity.class);
        intent.putExtra("id", testResultId);
        intent.putExtra("overrideUri", overrideUri);
        return intent;
    }

    /**
     * Set the activity's "Data Ready" state
     * @param dataReady Ready or not
     */
    public static void setDataReady(TestResultDetailActivity activity, boolean dataReady)
    {
        // Read by isDataLoaded together with detailLoaded.
        activity.dataReady = dataReady;
    }

    /**
     * Get the encounter context for the activity
     * @param activity Testresult detail activity to get the context from
     * @return The encounter context in the activity
     */
    public static EncounterContext getEncounterContextOf(TestResultDetailActivity activity)
    {
        return activity.encounterContext;
    }

    /**
     * Get the test result detail data object for the activity
     * @param activity Testresult detail activity to get the data from
     * @return The test result detail object in the activity
     */
    public static TestResultDetail getTestResultDetailOf(TestResultDetailActivity activity)
    {
        return activity.testResultDetail;
    }

    /**
     * Set the test result detail data object for the activity
     * @param activity The activity to set the detail data object in
     * @param testResultDetail The TestResultDetail to set
     */
    public static void setTestResultDetailOf(TestResultDetailActivity activity, TestResultDetail testResultDetail)
    {
        activity.testResultDetail = testResultDetail;
    }

    /**
     * Show an error for the specified organization for the specified detail name
     * @param activity Activity to show the error in
     * @param organizationInfo Org information to show the error for
     * @param messageTitle The detail title
     */
    public static void showOrganizationErrorOf(TestResultDetailActivity activity, OrganizationInfo organizationInfo, String messageTitle) {
        activity.showOrganizationError(organizationInfo, messageTitle);
    }

    @Override
    public void closeComponentFragment(int hostCode) {

    }

    /**
     * Component fragments are shown in a separate activity; the navigation type and shared
     * elements are not used.
     */
    @Override
    public void launchComponentFragment(Fragment composeFragment, NavigationType navigationType) {
        startActivity(ComponentActivity.createIntent(this, composeFragment));
    }

    @Override
    public void launchComponentFragment(Fragment composeFragment, NavigationType navigationType, Pair[] sharedElements) {
        startActivity(ComponentActivity.createIntent(TestResultDetailActivity.this, composeFragment));
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }

    /**
     * Component requests to change the title or allow pop-up interruptions are ignored.
     */
    @Override
    public void setComponentTitle(String s) {

    }

    @Override
    public void setAllowPopUpInterruptions (boolean b) {

    }
}
