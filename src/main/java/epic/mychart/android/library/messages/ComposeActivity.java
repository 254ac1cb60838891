/*
 * Runs the screen where a user writes and sends a new message, a reply, a question about a test
 * result, a message to a chosen provider or a customer service request. Static factory methods put
 * extras on the launching Intent; loadData reads them to set one mode flag and starts one
 * background settings request. Each request's handler stores recipients, subjects or topics,
 * applies attachment settings, sets dataLoaded and calls onDataLoaded, which fills in the fields
 * through setupComposeFields. Attachments go from the type chooser through startActivityForResult
 * to handleActivityResult and onAttachmentLoaded, which keep the attachments list and the
 * thumbnail row in step. Sending validates the input, then builds a SOAP envelope as a string, or
 * streams it through writeBody when there are attachments.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.mychartweb.WebViewUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.FileCopyCallback;
import epic.mychart.android.library.custominterfaces.RequestBodyWriter;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.AttachmentSource;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customobjects.StoredFile;
import epic.mychart.android.library.customviews.CustomHorizontalScrollView;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.customviews.SingleChoiceDialogBase;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.AttachmentDialogFragment;
import epic.mychart.android.library.general.AuditEvent;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientNameFormatter;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.timer.IdleTimeoutManager;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.FileTypeChecker;
import epic.mychart.android.library.utilities.IntentFactory;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

// Activity for composing/sending/replying a message
public class ComposeActivity extends TitledMyChartActivity implements RequestBodyWriter, ViewerFragment.ViewerSelectionListener, FileUtil.FileChooserTypeSelectionListener, IRemoteOrganizationSupport {

    /**
     * Names the control that had focus when state was saved. saveState writes the constant's name,
     * restoreState parses it back into initialFocus, and focusInitialView uses it after data loads
     * to focus that field or reopen that picker. RegardingBox maps to the topic picker and has an
     * effect only for customer service messages.
     */
    public enum FocusOn {
        ProviderSelection,
        SubjectSelection,
        RegardingBox,
        SubjectBox,
        ViewerBox,
        MessageBox,
        Nothing
    }

    /**
     * Bundle keys shared by saveState and restoreState. Each key is read back by the same string,
     * so renaming one side alone makes restoreState fall back to its defaults (-1, false or null)
     * for that value.
     */
    private static final String SAVESTATE_ALLOW_ATTACHMENTS = "PARCEL_ALLOW_ATTACHMENTS";
    private static final String SAVESTATE_ATTACHMENTSETTINGS = ".messages.ComposeActivity#attachmentSettings";
    private static final String SAVESTATE_ATTACHMENTS = ".messages.ComposeActivity#attachments";
    private static final String SAVESTATE_ALLOWCAPTURE = ".messages.ComposeActivity#allowCapture";
    private static final String SAVESTATE_ALLOWPHOTOS = ".messages.ComposeActivity#allowPhotos";
    private static final String SAVESTATE_ALLOWVIDEOS = ".messages.ComposeActivity#allowVideos";
    private static final String SAVESTATE_INITIALFOCUS = ".messages.ComposeActivity#initialFocus";
    /**
     * Together with the key below, this lets restoreState put the camera target's Uri string and
     * its StoredFile back into tempFiles, so a capture result that arrives after recreation can
     * still find its file.
     */
    private static final String SAVESTATE_TEMPIMAGEFILE = ".messages.ComposeActivity#tempImageFilePath";
    private static final String SAVESTATE_TEMPIMAGEKEY = ".messages.ComposeActivity#tempImageKey";

    /**
     * Input limits applied by ToastLengthFilter: attachment labels 30 characters, subjects 100,
     * message bodies 5000.
     */
    private static final int MAX_ATTACHMENT_LABEL_LENGTH = 30;
    /**
     * Counts only what the user types. setupComposeFields adds the length of the appended original
     * message or the test-result blurb to the filter limit, so those do not use up the allowance;
     * a reply with a 1200-character suffix gets a limit of 6200.
     */
    private static final int MAX_MESSAGE_LENGTH = 5000;
    private static final int MAX_SUBJECT_LENGTH = 100;

    /**
     * Keys for picker selections, lists and message text; the selected indexes are saved as -1
     * when the matching picker does not exist.
     */
    private static final String SAVESTATE_CUSTOMSUBJECT = "PARCEL_CUSTOMSUBJECT";
    private static final String SAVESTATE_SELECTEDPROVIDER = "PARCEL_SELECTEDPROVIDER";
    private static final String SAVESTATE_PROVIDERLIST = ".messages.ComposeActivity#providers";
    private static final String SAVESTATE_SELECTEDSUBJECT = "PARCEL_SELECTEDSUBJECT";
    private static final String SAVESTATE_SUBJECTLIST = ".messages.ComposeActivity#subjects";
    private static final String SAVESTATE_SELECTEDTOPIC = "PARCEL_SELECTEDTOPIC";
    private static final String SAVESTATE_TOPICLIST = ".messages.ComposeActivity#topics";
    private static final String SAVESTATE_ORIGINALMESSAGE = "PARCEL_ORIGINALMESSAGE";
    private static final String SAVESTATE_MESSAGE = "PARCEL_MESSAGE";
    private static final String SAVESTATE_SUBJECT = "PARCEL_SUBJECT";
    private static final String SAVESTATE_ORIGINALID = "PARCEL_ORIGINALID";

    /**
     * The message type is stored as its int value and read back with Message.MessageType.getEnum.
     */
    private static final String SAVESTATE_MESSAGETYPE = "PARCEL_MESSAGETYPE";
    private static final String SAVESTATE_MESSAGEINFO = "PARCEL_MESSAGEINFO";

    /**
     * Launch-mode flags, saved so that onDataLoaded takes the same branch after recreation.
     */
    private static final String SAVESTATE_ISMSGREPLY = "PARCEL_ISMSGREPLY";
    private static final String SAVESTATE_ISRESULTQUESTION = "PARCEL_ISRESULTQUESTION";
    private static final String SAVESTATE_ISMEDADVICEREQUEST = "PARCEL_ISMEDADVICEREQUEST";
    private static final String SAVESTATE_ADDEDBLURB = "PARCEL_ADDEDBLURB";
    private static final String SAVESTATE_BLURBLENGTH = "PARCEL_BLURBLENGTH";

    private static final String SAVESTATE_CURRENTATTACHMENT = "PARCEL_CURRENTATTACHMENT";

    /**
     * The original message's type and reply-attachment permission are saved because
     * applyAttachmentSettings checks both.
     */
    private static final String SAVESTATE_ORIGINALMESSAGETYPE = "PARCEL_ORIGINALMESSAGETYPE";
    private static final String SAVESTATE_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS = "PARCEL_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS";

    // Message types
    private static final String MESSAGE_TYPE_REPLY = "-1";
    /**
     * Values that getMessageTypeValue writes into the MessageType element; the reply value wins
     * whenever isReply is set, whatever messageType holds.
     */
    private static final String MESSAGE_TYPE_MEDICAL_ADVICE = "11";
    private static final String MESSAGE_TYPE_CUSTOMER_SERVICE = "14";
    /**
     * Separate code that getMessageTypeCode passes to the viewers request for customer service;
     * other types send an empty string there.
     */
    private static final String MESSAGE_TYPE_CUSTOMER_SERVICE2 = "24";

    /**
     * Intent extra keys written by the static factories and read in loadData. The FROM value picks
     * the launch mode there: 1 reply, 2 test result, 3 specific provider, 4 given subject; when
     * the extra is missing getInt returns 0 and none of those match.
     */
    private static final String INTENT_EXTRA_FROM               = "extras_fromActivity";
    private static final String INTENT_EXTRA_ORIGMSGID          = "extras_original";
    private static final String INTENT_EXTRA_SUBJECT            = "extras_subject";
    private static final String INTENT_EXTRA_BODY               = "extras_body";
    private static final String INTENT_EXTRA_DATE_SENT          = "extras_datesent";
    private static final String INTENT_EXTRA_TO                 = "extras_to_name";
    private static final String INTENT_EXTRA_PROVIDERS          = "extras_providers";
    private static final String INTENT_EXTRA_ORIG_MSG_TYPE      = "extras_original_message_type";
    private static final String INTENT_EXTRA_ALLOW_ATTACHMENTS  = "extras_allow_attachments";
    private static final String INTENT_EXTRA_MSG_TYPE           = "extras_messagetype";
    private static final String INTENT_EXTRA_MSG_ORGANIZATION   = "extras_msgOrganization";
    private static final String INTENT_EXTRA_ENCMSGINFO         = "extras_encmsginfo";
    private static final String INTENT_EXTRA_REFRESH_WEBVIEW    = "extras_msgShouldRefreshWebview";
    /**
     * Key of an optional list of Parameter objects that loadData scans for the h2g_org_id and
     * remoteOrgName entries.
     */
    private static final String INTENT_EXTRA_QUERY_PARAMETERS   = "queryparameters";
    private static final String INTENT_EXTRA_VIEWERS            = "extras_viewers";
    /**
     * Wpr values passed along with a reply, used only to sort the viewers taken from the same
     * Intent.
     */
    private static final String INTENT_EXTRA_VIEWERS_USER_WPR   = "extras_viewers_userwpr";
    private static final String INTENT_EXTRA_VIEWERS_PATIENT_WPR = "extras_viewers_patientwpr";

    /**
     * Result extra set to true when a reply fails to send the first time; the activity result is
     * RESULT_CANCELED with this flag.
     */
    private static final String RESULT_EXTRA_SHOULD_DISABLE_REPLY = "epic.mychart.android.library.messages.MessageFragment#ExtraShouldDisableReply";
    /**
     * Local broadcast action sent once the success dialog is dismissed, just before the activity
     * finishes.
     */
    private static final String ACTION_USER_SENT_MESSAGE = "epic.mychart.android.library.broadcast.ComposeActivity#ACTION_USER_SENT_MESSAGE";

    // Preference key of the Uri of the file the camera writes to
    private static final String PREF_TEMP_IMAGE_URI = "imageUri";

    // Request to open H2G links
    private static final String H2G_ORG_ID_KEY = "h2g_org_id";
    /**
     * Query parameter names read in loadData; a non-blank h2g_org_id builds an external
     * organization named by remoteOrgName.
     */
    private static final String REMOTE_ORG_NAME_KEY = "remoteOrgName";

    // Loading
    public RelativeLayout parentLayout;
    /**
     * Shown while settings load; setupComposeFields hides it and shows parentLayout once data has
     * arrived.
     */
    public View loadingView;
    // Controls
    public EditText subjectEdit;
    /**
     * Holds the user's text and, for replies, the appended original message after it; several
     * methods split the two by originalMessageLength.
     */
    public EditText messageEdit;
    public LinearLayout composeContainer;
    public TextView viewerListLabel;
    public TextView topicText;
    public View viewerParent;
    public View topicParent;
    public View toParent;
    public TextView toButton;
    public TextView toText;
    public TextView messageHeader;
    /**
     * Null until showToRowSpinner runs, which only the recipient-loading handlers call; each call
     * replaces it with a new ProviderChoiceDialog on the To button.
     */
    public SingleChoiceDialogBase providerSpinner;
    /**
     * Built in bindViews, so it exists even when the subject is entered as free text; then its
     * button is just hidden.
     */
    public SingleChoiceDialogBase subjectSpinner;
    /**
     * Built only by showTopicRow when the server returns more than one topic, so readers check for
     * null first.
     */
    public SingleChoiceDialogBase topicSpinner;

    // Temporary file mapping
    public final Map<String, StoredFile> tempFiles = new HashMap<>();

    // Attachment fields
    public View attachmentGroup;
    /**
     * Holds one thumbnail per attachment in list order, then an add button while fewer than the
     * maximum are attached; each ImageView's tag is its child index.
     */
    public LinearLayout attachmentList;
    public TextView attachmentScrollLabel;
    public CustomHorizontalScrollView attachmentScrollView;
    public ImageView attachmentLeftArrow;
    public ImageView attachmentRightArrow;
    public View attachmentLoadingView;
    public AttachmentDialogFragment attachmentDialogFragment;
    /**
     * Built in buildAttachmentDialogs and dismissed in onDestroy so no dialog outlives the
     * activity window.
     */
    public AlertDialog attachmentOptionsDialog;
    public AlertDialog attachmentLabelDialog;
    /**
     * Attachments in display order; index i here matches thumbnail i, which removeAttachment and
     * onAttachmentLoaded keep true by redrawing slots.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * The single text field inside attachmentLabelDialog, reused for every attachment;
     * updateAttachmentLabel refills it before each show.
     */
    public EditText labelEdit;

    /**
     * Banner naming an external organization, shown only by updateExternalOrgView.
     */
    public LinearLayout externalOrgView;
    public TextView externalOrgText;
    public ImageView externalDataIcon;

    // Viewer settings
    public ArrayList viewers = new ArrayList<>(0);
    /**
     * viewers holds every viewer from the reply Intent or the server, viewerOptions the entries
     * offered in the picker, and selectedViewers the chosen subset, which starts as all options.
     */
    public ArrayList viewerOptions = new ArrayList<>(0);
    public ArrayList selectedViewers = new ArrayList<>(0);
    /**
     * Settings from the viewers response that shape the options and are passed on to
     * ViewerFragment.
     */
    public GetMessageViewersResponse.MessageViewerSetting viewerSetting;
    public GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting;
    /**
     * Kept from the viewers response and passed with the selected viewers to ViewerListBuilder
     * when the Viewers element is written.
     */
    public String userWpr;
    public String patientWpr;

    // Parameters
    public String originalMessageId = "";
    /**
     * Checked by applyAttachmentSettings to decide which security point a reply needs before
     * attachments are allowed.
     */
    public Message.MessageType originalMessageType = Message.MessageType.kMessageTypeReply;
    /**
     * Read from the reply Intent; a reply gets no attachments unless this is true.
     */
    public boolean allowReplyAttachments = false;
    /**
     * Formatted text of the message being replied to, built by buildOriginalMessageText and
     * appended to the body by appendOriginalMessage.
     */
    public String originalMessage = "";
    public boolean customSubject = false; // True iff text box for Subject
    /**
     * Set when exactly one recipient is known; then the To field uses recipients.get(0) and
     * validation skips the provider picker.
     */
    public boolean singleRecipient = false;
    /**
     * Decided by applyAttachmentSettings and saved across recreation; when false the attachment
     * area stays hidden.
     */
    public boolean attachmentsAllowed = false;

    /**
     * Text placed at the start of the body for test-result messages; blurbLength holds its length
     * so the length limit and the no-message check can discount it.
     */
    public String addedBlurb = "";

    /**
     * The text appended for replies: two newlines and then the original message. Its length goes
     * into originalMessageLength, which stays 0 for other modes.
     */
    public String originalMessageSuffix = "";

    /**
     * getUserMessageText, validateMessage, the length filter and the accessibility cursor
     * placement all treat the last originalMessageLength characters of the body as the original
     * message.
     */
    public int originalMessageLength;
    public int blurbLength;

    /**
     * Restored picker selections, applied in onDataLoaded after the pickers are filled; -1 means
     * nothing selected.
     */
    public int savedProviderIndex = -1;
    public int savedSubjectIndex = -1;
    public int selectedTopicIndex = -1;

    /**
     * User text restored by restoreState; onDataLoaded appends it to the body before the original
     * message or blurb is added.
     */
    public String savedMessageText = "";

    // Original subject or No Subject
    public String defaultSubject = "";

    /**
     * Recipients come from the Intent for replies and from the server otherwise; subjects are null
     * when no subject list was loaded, which switches the subject to a text box.
     */
    public ArrayList<MessageRecipient> recipients;
    public ArrayList<Category> subjects;
    public ArrayList<CustomerServiceTopic> topics;

    /**
     * dataLoaded is set by every settings handler just before onDataLoaded and gates the send menu
     * item.
     */
    public boolean dataLoaded = false;
    public boolean initialized = false;

    /**
     * Mode flags set by loadData from the FROM extra; at most one is set there.
     */
    public boolean isReply = false;
    public boolean isTestResult = false;
    public boolean isMedicalAdvice = false;

    /**
     * sendEnabled goes false after a failed reply send, so later send taps show the failure dialog
     * instead. sendFailedOnce controls which failure message showSendFailureDialog picks.
     */
    public boolean sendEnabled = true;
    public boolean sendFailedOnce = false;

    /**
     * Replaced by readMessageTypeFromIntent when the Intent carries a type and by restoreState
     * after recreation.
     */
    public Message.MessageType messageType = Message.MessageType.kMessageTypeMedicalAdvice;

    /**
     * Customer service only: sent with the settings request and added to the outgoing message when
     * not blank.
     */
    public String encMsgInfo;
    public AttachmentSettings attachmentSettings;
    /**
     * Shows the photo of a single recipient when provider photos are enabled; ProviderChoiceDialog
     * also receives it for the picker.
     */
    public ProviderImageView providerImage;

    // attachment logic
    public boolean allowCapture = false;
    /**
     * Computed in applyAttachmentSettings from the server's extension lists and the camera checks;
     * showFileChooser offers choices only for the flags that are true.
     */
    public boolean allowPhotos = false;
    public boolean allowVideos = false;
    /**
     * Index into attachments that the options and label dialogs act on; onAttachmentClicked sets
     * it from the tapped thumbnail's tag.
     */
    public int currentAttachmentIndex;

    /**
     * Read from the Intent; when true, finish reloads the web views before closing.
     */
    public boolean refreshWebviewOnFinish;

    /**
     * Filled from saved state and applied once by focusInitialView at the end of onDataLoaded.
     */
    public FocusOn initialFocus = FocusOn.Nothing;

    /**
     * Replaced in loadData or readOrganizationFromIntent, each of which substitutes a local
     * organization when the Intent has none.
     */
    public OrganizationInfo msgOrganization = new OrganizationInfo();
    /**
     * One-shot flag: onDataLoaded narrows recipients to preselectedRecipient once and then clears
     * it.
     */
    public boolean selectRecipientOnLoad;
    public MessageRecipient preselectedRecipient;

    // Intent to create compose for arbitrary provider
    public static Intent createProviderIntent(final Context context, final IMessagingComponentAPI.IMessageProvider provider) {
        // createIntentFromProvider writes the same medical advice type again, plus the provider
        // list, mode and organization.
        Intent intent = createIntentForType(context, Message.MessageType.kMessageTypeMedicalAdvice);
        createIntentFromProvider(intent, provider);
        return intent;
    }

    // Intent to create compose for arbitrary provider list
    public static Intent createIntentFromProvider(Intent intent, final IMessagingComponentAPI.IMessageProvider mp) {
        // A null provider leaves the Intent as it was. Otherwise the provider goes in as a
        // one-item list, FROM 3 selects the provider mode in loadData, and the provider's
        // organization becomes the message organization.
        if (mp != null) {
            MessageRecipient provider = new MessageRecipient(mp);
            ArrayList<MessageRecipient> providers = new ArrayList<>(1);
            providers.add(provider);

            intent.putParcelableArrayListExtra(INTENT_EXTRA_PROVIDERS, providers);
            intent.putExtra(INTENT_EXTRA_MSG_TYPE, Message.MessageType.kMessageTypeMedicalAdvice.toString());
            intent.putExtra(INTENT_EXTRA_FROM, 3);
            intent.putExtra(INTENT_EXTRA_MSG_ORGANIZATION, new OrganizationInfo(mp.getPEOrganizationForMessage()));
        }

        return intent;
    }

    // Intent to create a new compose activity
    public static Intent createIntentForType(final Context context, final Message.MessageType messageType) {
        // The type is stored as its toString value, which readMessageTypeFromIntent turns back
        // with valueOf.
        Intent intent = createIntent(context);
        intent.putExtra(INTENT_EXTRA_MSG_TYPE, messageType.toString());
        return intent;
    }

    // Intent with organization info
    public static Intent createIntentWithOrganization(final Context context, final Message.MessageType messageType, final OrganizationInfo organizationInfo) {
        // Adds an organization that readOrganizationFromIntent or loadData will use for the
        // message.
        Intent intent = createIntent(context);
        intent.putExtra(INTENT_EXTRA_MSG_ORGANIZATION, organizationInfo);
        intent.putExtra(INTENT_EXTRA_MSG_TYPE, messageType.toString());
        return intent;
    }

    // Intent for message for specified test result
    public static Intent createIntentFromTestResult(final Context context, final TestResultDetail result) {
        // Fills subject and body from the result's name and date. The body template is chosen in
        // three ways: an empty formatted date uses the no-date text, a date-only result uses the
        // date text, and otherwise both date and time are included.
        Intent intent = createIntentForType(context, Message.MessageType.kMessageTypeMedicalAdvice);

        ArrayList providers = null;
        if (result.getProviderInfo() != null) {
            providers = result.getProviderInfo().getProviders();
        }
        String name = result.getName();
        String date = DateUtil.formatDate(context, result.getDate());
        String subject = String.format(context.getString(R.string.wp_testdetail_composesubject), name);

        String body;
        // formatDate returned an empty string, so the body names only the test.
        if (date.length() == 0) {
            body = context.getString(R.string.wp_testdetail_composebodynodate, name);
        } else if (result.isDateOnly()) {
            body = context.getString(R.string.wp_testdetail_composebodydateonly, name, date);
        } else {
            String time = DateUtil.formatDate(context, result.getDate(), DateUtil.DateFormatType.TIME);
            body = context.getString(R.string.wp_testdetail_composebody, result.getName(), date, time);
        }

        // Providers are added only when the result carries provider info; without them loadData
        // keeps a null list until the server list arrives.
        if (providers != null) {
            intent.putParcelableArrayListExtra(INTENT_EXTRA_PROVIDERS, providers);
        }
        // FROM 2 makes loadData treat the body as addedBlurb, which onDataLoaded places at the
        // start of the message box.
        intent.putExtra(INTENT_EXTRA_FROM, 2);
        intent.putExtra(INTENT_EXTRA_BODY, body);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        // The result's organization is passed only when the newer services are in use, matching
        // the branch in loadData that reads it.
        if (DeviceUtils.useNewServices()) {
            intent.putExtra(INTENT_EXTRA_MSG_ORGANIZATION, result.getOrganization());
        }

        return intent;
    }

    // Intent for a new compose
    public static Intent createIntent(final Context context) {
        return new Intent(context, ComposeActivity.class);
    }

    // Intent for message with specified subject
    public static Intent createIntentWithSubject(final Intent intent, final String subject, final int from) {
        // The caller picks from; with 4, loadData loads recipients but no subject list, so the
        // subject becomes a text box holding this subject.
        intent.putExtra(INTENT_EXTRA_MSG_TYPE, Message.MessageType.kMessageTypeMedicalAdvice.toString());
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_FROM, from);
        return intent;
    }

    public static boolean canUseMedicalAdvice() {
        // True when the current person has the MEDICALADVICE security point.
        return MyChartPerson.hasSecurityPoint("MEDICALADVICE", SessionContext.getCurrentPerson());
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_msg_compose;
    }

    @Override
    public Object getRetainedObject() {
        return null;
    }

    @Override
    public boolean restoreRetainedObject(Object retained) {
        return false;
    }

    @Override
    public void setupViews() {
        // Get references to the loading view and parent layout
        parentLayout = (RelativeLayout) findViewById(R.id.Compose_Parent);
        loadingView = findViewById(R.id.wp_setting_loading);

        // A first title; updateTitleFromSubject later replaces it with the subject or the title
        // for the message type.
        setTitle(R.string.wp_compose_title);
        // bindViews also reads messageType and msgOrganization from the Intent, and the header
        // text it sets depends on both.
        bindViews();
    }

    @Override
    public void loadData() {
        // Null when the activity was started without extras; each branch below checks for that.
        Bundle extras = getIntent().getExtras();

        // Get the remote organization info.
        if (DeviceUtils.useNewServices()) {
            // The remote organization ID and name come either from the request parameters
            // or from the organization reference object.
            if (extras != null) {
                // An h2g_org_id query parameter takes precedence over an organization extra.
                String h2gOrgId = "";
                String remoteOrgName = "";
                ArrayList<Parameter> requestParameters = extras.getParcelableArrayList(INTENT_EXTRA_QUERY_PARAMETERS);
                if (requestParameters != null) {
                    for (Parameter param : requestParameters) {
                        if (H2G_ORG_ID_KEY.equals(param.getName())) {
                            // Spaces in the ID become '+' and '+' in the name becomes a space; an
                            // ID read as "a b" is used as "a+b".
                            h2gOrgId = param.getValue().replace(" ", "+");
                        } else if (REMOTE_ORG_NAME_KEY.equals(param.getName())) {
                            remoteOrgName = param.getValue().replace("+", " ");
                        }
                    }
                }
                // A blank ID falls back to the organization extra, which may be missing and
                // therefore null.
                if (!StringUtils.isNullOrWhiteSpace(h2gOrgId)) {
                    msgOrganization = new OrganizationInfo(h2gOrgId, remoteOrgName, true);
                } else {
                    msgOrganization = (OrganizationInfo) extras.getParcelable(INTENT_EXTRA_MSG_ORGANIZATION);
                }
            }
            // Covers a missing organization extra, so later code can call msgOrganization without
            // a null check.
            if (msgOrganization == null) {
                // Without a remote organization the message goes to the local org.
                msgOrganization = new OrganizationInfo(false);
            }
        }

        // getInt yields 0 for a missing FROM extra, so only an explicit 1 to 4 selects these
        // modes.
        if (extras != null && extras.getInt(INTENT_EXTRA_FROM) == 1) {
            // Show a compose message screen when replying to a message.
            isReply = true;
            // Must be set before buildOriginalMessageText, which reads the first recipient's
            // display name.
            recipients = extras.getParcelableArrayList(INTENT_EXTRA_PROVIDERS);

            // Add "RE: " to the subject if replying to a message with a subject
            String subject = extras.getString(INTENT_EXTRA_SUBJECT);
            // An empty subject becomes the "no subject" text before the prefix is added.
            if (TextUtil.isEmpty(subject)) {
                subject = getString(R.string.wp_messages_no_subject);
            }

            // When the locale is Arabic the prefix comes from English resources; otherwise the
            // current locale's string is used.
            String replyText = LocaleUtil.getCurrentPELocale().isArabicLang() ? createEnglishContext().getString(R.string.wp_compose_replysubject) : getString(R.string.wp_compose_replysubject);
            // If the subject doesn't already start with RE:, add it to the beginning of the subject.
            if (!subject.startsWith(replyText)) {
                // A subject that already starts with the prefix is left alone, so replying to a
                // reply does not stack prefixes; otherwise it becomes the prefix, a space and the
                // subject.
                subject = replyText + " " + subject;
            }

            // Set default subject
            defaultSubject = subject;

            // Set the original message fields
            originalMessageId = extras.getString(INTENT_EXTRA_ORIGMSGID);
            // The recipients list above must be non-empty here because the template reads
            // recipients.get(0).
            originalMessage = buildOriginalMessageText(extras);
            originalMessageType = Message.MessageType.getEnum(extras.getInt(INTENT_EXTRA_ORIG_MSG_TYPE));
            allowReplyAttachments = extras.getBoolean(INTENT_EXTRA_ALLOW_ATTACHMENTS);
            String viewerUserWpr = extras.getString(INTENT_EXTRA_VIEWERS_USER_WPR);
            String viewerPatientWpr = extras.getString(INTENT_EXTRA_VIEWERS_PATIENT_WPR);

            // Order the viewers
            viewers = extras.getParcelableArrayList(INTENT_EXTRA_VIEWERS);
            // Ordered by the user and patient wpr passed in; loadMessageViewers later keeps this
            // list because it is no longer empty.
            viewers = GetMessageViewersResponse.sortViewers(viewers, viewerUserWpr, viewerPatientWpr);

            // Only attachment settings are fetched for replies; recipients already came from the
            // Intent.
            loadReplySettings();
        } else if (extras != null && extras.getInt(INTENT_EXTRA_FROM) == 2) {
            // Show compose for a test result
            isTestResult = true;
            recipients = extras.getParcelableArrayList(INTENT_EXTRA_PROVIDERS);
            defaultSubject = extras.getString(INTENT_EXTRA_SUBJECT);
            // The body extra becomes the blurb at the start of the message; a missing body leaves
            // the blurb empty on the next line.
            addedBlurb = extras.getString(INTENT_EXTRA_BODY);

            // Make sure addedBlurb isn't null
            addedBlurb = addedBlurb == null ? "" : addedBlurb;

            blurbLength = addedBlurb != null ? addedBlurb.length() : 0;

            // Test results still load the full recipient and subject lists from the server,
            // replacing the providers taken from the Intent.
            loadRecipientsAndSettings();
        } else if (extras != null && extras.getInt(INTENT_EXTRA_FROM) == 3) {
            // Show compose for a specific provider
            isMedicalAdvice = true;
            // Makes onDataLoaded narrow the loaded recipients to the one passed in.
            selectRecipientOnLoad = true;

            recipients = extras.getParcelableArrayList(INTENT_EXTRA_PROVIDERS);
            if (recipients != null && !recipients.isEmpty()) {
                preselectedRecipient = recipients.get(0);

                if (preselectedRecipient != null) {
                    // Gives the preselected recipient the message organization so
                    // selectPreselectedRecipient can copy it to the matching server recipient.
                    preselectedRecipient.setOrganization(msgOrganization);
                }
            }

            loadRecipientsAndSettings();
        } else if (extras != null && extras.getInt(INTENT_EXTRA_FROM) == 4) {
            // Show compose with a given subject
            defaultSubject = extras.getString(INTENT_EXTRA_SUBJECT);
            // Loads recipients without a subject list, so setupComposeFields shows the subject as
            // a text box filled with this subject.
            loadMedicalAdviceRecipients();
        } else if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            // Show compose for Customer Service
            // Pick up the encrypted message information, if any
            if (extras != null) {
                // Defaults to an empty string when the extra is missing.
                encMsgInfo = extras.getString(INTENT_EXTRA_ENCMSGINFO, "");
            }

            // Customer service loads topics instead of recipients.
            showTopicsAndRefresh();
        } else {
            // Load a fresh list of recipients for compose
            loadRecipientsAndSettings();
        }

        // Viewers are loaded alongside the mode's own request when the server offers the service;
        // the two finish independently.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.MESSAGE_VIEWERS)) {
            loadMessageViewers();
        }

        // False when the Intent had no extras.
        refreshWebviewOnFinish = extras != null && extras.getBoolean(INTENT_EXTRA_REFRESH_WEBVIEW);

        // msgOrganization is non-null here because every assignment path replaces null with a
        // local organization.
        updateExternalOrgView();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Retrieve the FileChooserType sent back from the activity
        FileChooserType fileChooserType = FileChooserType.fromValue(requestCode);

        // Check if the user chose the FileChooserType
        if (fileChooserType == null || resultCode != Activity.RESULT_OK) {
            // If it was canceled, no action needed; end here
            return;
        }

        // Set on every branch below; null ends in the file-not-found snackbar.
        final StoredFile storedFile;

        // Load the file depending on FileChooserType and data
        if (fileChooserType == FileChooserType.ImageTaker || fileChooserType == FileChooserType.VideoTaker) {
            // If the user took a photo or video, the key of its StoredFile is saved in the preferences
            String filePath = PreferenceUtils.getString(PREF_TEMP_IMAGE_URI, "");
            // The key is removed after lookup so a later result cannot reuse it; a key not in
            // tempFiles gives null and the snackbar.
            if (!TextUtil.isEmpty(filePath)) {
                storedFile = tempFiles.get(filePath);
                PreferenceUtils.remove(PREF_TEMP_IMAGE_URI);
            } else {
                storedFile = null;
            }
        } else if (data != null) {
            // Otherwise, create a new StoredFile from the picked Uri
            Uri uri = data.getData();
            // Picked content is wrapped as a StoredFile in the shared internal cache type.
            storedFile = StoredFile.fromUri(this, FileUtil.FileType.MYCHART_INTERNAL_CACHE_SHARED, uri);
        } else {
            storedFile = null;
        }

        // Should now have a file either way; check if it is valid
        if (storedFile != null && storedFile.isValid()) {
            AttachmentSource fileAttachmentSource = new AttachmentSource(this, storedFile);

            Attachment.AttachmentType fileAttachmentType;
            boolean isValid;

            // Check if the file is valid for its type
            if (fileChooserType == FileChooserType.ImageChooser || fileChooserType == FileChooserType.ImageTaker) {
                fileAttachmentType = Attachment.AttachmentType.IMAGE;
                isValid = validateImage(fileAttachmentSource);
            } else {
                fileAttachmentType = Attachment.AttachmentType.VIDEO;
                isValid = validateVideo(fileAttachmentSource);
            }

            // Set the file type on our AttachmentSource
            fileAttachmentSource.setAttachmentType(fileAttachmentType);

            // When validation fails, the validate method has already shown its alert, so nothing
            // more happens here.
            if (isValid) {
                // Storage is required for this
                if (!DeviceUtil.isStorageAvailable()) {
                    // Show a failure snackbar and get out
                    Snackbar.make(attachmentScrollView, R.string.wp_generic_toast_extstoragenotavailable, Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Hides the attachment row and shows the loading view until onAttachmentLoaded
                // turns it back.
                setAttachmentLoading(true);

                // Without a local path the file is copied first; otherwise the attachment is built in the background
                if (TextUtil.isEmpty(fileAttachmentSource.getPath())) {
                    loadAttachmentFromFile(fileAttachmentSource);
                } else {
                    (new AsyncTask<AttachmentSource, Object, Attachment>() {
                        @Override
                        protected Attachment doInBackground(AttachmentSource... params) {
                            AttachmentSource attachmentSource = params[0];
                            return createAttachment(attachmentSource);
                        }

                        @Override
                        protected void onPostExecute(Attachment attachment) {
                            onAttachmentLoaded(attachment);
                        }
                    }).execute(fileAttachmentSource);
                }
            }
        } else {
            // Show a failure snackbar to the user
            Snackbar.make(attachmentScrollView, R.string.wp_attach_filenotfounderror, Snackbar.LENGTH_SHORT).show();
        }
    }

    // Doesn't modify the attachment settings but validates a single attachment
    public final boolean validateImage(final AttachmentSource attachment) {
        // Checks run in order: extension, then size, then file signature. The first failure sets
        // the message, so only one alert appears; a 12,000,000-byte file with an allowed extension
        // and a 10,000,000 limit shows the too-large text with both numbers.
        long size = attachment.getSize();
        String filename = attachment.getFileName();

        boolean iserror = false;
        String msg = "";

        // Make sure the file type is allowed
        if (!attachmentSettings.isImageTypeAllowed(attachment.getExtension())) {
            iserror = true;
            msg = getString(R.string.wp_attach_wrongimageextension, filename, joinList(attachmentSettings.getAllowedImageExtensions()));
        } else if (size > attachmentSettings.getMaximumImageSize()) {
            iserror = true;
            msg = getString(R.string.wp_attach_imagetoolarge, Long.toString(size), Long.toString(attachmentSettings.getMaximumImageSize()));
        } else if (!FileTypeChecker.hasKnownSignature(attachment) && !FileTypeChecker.matchesAnySignature(attachment, attachmentSettings.getAllowedImageExtensions())) {
            iserror = true;
            msg = getString(R.string.wp_attach_wrongimagesignature, filename, joinList(attachmentSettings.getAllowedImageExtensions()));
        }

        // Only show alert if there is a message to show
        if (!TextUtil.isEmpty(msg)) {
            showAlert(msg, "", false);
        }

        return !iserror;
    }

    /**
     * Same checks and order as validateImage, using the video extensions and video size limit.
     */
    public final boolean validateVideo(final AttachmentSource attachment) {
        long size = attachment.getSize();
        String filename = attachment.getFileName();

        boolean iserror = false;
        String msg = "";

        // Make sure the file type is allowed
        if (!attachmentSettings.isVideoTypeAllowed(attachment.getExtension())) {
            iserror = true;
            msg = getString(R.string.wp_attach_wrongvideoextension, filename, joinList(attachmentSettings.getAllowedVideoExtensions()));
        } else if (size > attachmentSettings.getMaximumVideoSize()) {
            iserror = true;
            msg = getString(R.string.wp_attach_videotoolarge, Long.toString(size), Long.toString(attachmentSettings.getMaximumVideoSize()));
        } else if (!FileTypeChecker.hasKnownSignature(attachment) && !FileTypeChecker.matchesAnySignature(attachment, attachmentSettings.getAllowedVideoExtensions())) {
            iserror = true;
            msg = getString(R.string.wp_attach_wrongvideosignature, filename, joinList(attachmentSettings.getAllowedVideoExtensions()));
        }

        // Only show alert if there is a message to show
        if (!TextUtil.isEmpty(msg)) {
            showAlert(msg, "", false);
        }

        return !iserror;
    }

    /**
     * Joins with the locale's primary list separator between items and none after the last;
     * ["jpg","png"] gives "jpg", separator, "png", and an empty list gives "".
     */
    public final String joinList(List<String> list) {
        StringBuilder result = new StringBuilder();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            result.append(list.get(i));

            if (i != length - 1) {
                result.append(CustomStrings.getCustomString(this, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
            }
        }
        return result.toString();
    }

    /**
     * Runs from onDataLoaded after the mode's data arrived. It sets the body filters, chooses a
     * subject picker or text box, builds the topic or recipient row, and sets up attachment
     * thumbnails when allowed.
     */
    private void setupComposeFields() {
        // Set up the subject, message and viewer fields
        // Setup text fields
        boolean isCustSve = messageType == Message.MessageType.kMessageTypeCustomerService;
        String maxMessageLength = Integer.toString(MAX_MESSAGE_LENGTH);
        int origLength = originalMessageLength;
        int maximumLength;
        // Replies raise the limit by the appended suffix length and add TrailingBlurbFilter over
        // the original message; with a 300-character suffix the limit is 5300 while the toast
        // still names 5000.
        if (origLength > 0) {
            maximumLength = MAX_MESSAGE_LENGTH + origLength;

            messageEdit.setFilters(new InputFilter[]{
                    new ToastLengthFilter(this, maximumLength, getString(R.string.wp_compose_maxmessagelength, maxMessageLength)),
                    new TrailingBlurbFilter(originalMessageLength - 1),
                    new CharacterSetInputFilter(this)
            });
        } else {
            // Non-replies add blurbLength, which is 0 unless a test-result blurb was set.
            maximumLength = MAX_MESSAGE_LENGTH + blurbLength;

            messageEdit.setFilters(new InputFilter[]{
                    new ToastLengthFilter(this, maximumLength, getString(R.string.wp_compose_maxmessagelength, maxMessageLength)),
                    new CharacterSetInputFilter(this)
            });
        }

        // Setup layout
        loadingView.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);

        // The body watcher only resets the idle timer; passing false skips the title updates.
        setupMessageListener(messageEdit, false);
        // A subject picker is used only when subjects were loaded and the message is not customer
        // service; otherwise the free-text box gets defaultSubject, its own filters and a watcher
        // that keeps the title in step.
        if (subjects != null && !subjects.isEmpty() && !isCustSve) {
            showSpinnerPicker(subjectSpinner, DeviceUtils.getSubjectNames(subjects), true);
        } else {
            // Use text box for subject instead of picker
            customSubject = true;
            subjectSpinner.getButton().setVisibility(View.GONE);
            subjectEdit.setFilters(new InputFilter[]{
                    new ToastLengthFilter(this, MAX_SUBJECT_LENGTH, getString(R.string.wp_compose_maxsubjectlength, Integer.toString(MAX_SUBJECT_LENGTH))),
                    new CharacterSetInputFilter(this)
            });
            subjectEdit.setText(defaultSubject);
            subjectEdit.setVisibility(View.VISIBLE);

            setupMessageListener(subjectEdit, true);
        }

        // More than one topic shows the picker; exactly one is shown as fixed text and preselected
        // at index 0; with none, no topic is set.
        if (isCustSve) {
            if (topics.size() > 1) {
                setupSpinnerPicker(topicSpinner, topics);
                findViewById(R.id.wp_separator_for_topic).setVisibility(View.VISIBLE);
            } else if (topics.size() == 1) {
                topicText.setText(topics.get(0).getTitle());
                selectedTopicIndex = 0;
                findViewById(R.id.wp_separator_for_topic).setVisibility(View.VISIBLE);
            }
        } else if (recipients.size() > 1) {
            for (MessageRecipient recipient : recipients) {
                recipient.prepareDisplay(this);
            }

            showProviderPicker((ProviderChoiceDialog) providerSpinner, recipients);
        } else if (recipients.size() == 1) {
            MessageRecipient recipient = recipients.get(0);
            toText.setVisibility(View.VISIBLE);
            toText.setText(recipient.getDisplayName(this));

            if (ImageLoader.isProviderPhotosEnabled()) {
                providerImage.setVisibility(View.VISIBLE);
                providerImage.setRecipient(recipient, recipient.getDisplayName(this));
            } else {
                providerImage.setVisibility(View.GONE);
            }

            // Prevent selecting another provider
            singleRecipient = true;
        } else {
            // Alert the user that there are no providers to select
            showMessageWithTitle(R.string.wp_compose_alert_noselectableprovider_message, R.string.wp_compose_alert_noselectableprovider_title);
        }

        // Builds one thumbnail per attachment plus an add button, capped at the maximum: with a
        // maximum of 3 and 1 restored attachment there are 2 views, and with 3 attachments there
        // are 3 and no add button.
        if (attachmentsAllowed) {
            buildAttachmentDialogs();
            attachmentList.removeAllViews();

            int initialThumbnails = Math.min(attachmentSettings.getMaximumAllowed(), attachments.size() + 1);
            for (int i = 0; i < initialThumbnails; i++) {
                addAttachmentThumbnail();
            }

            // Add the event handler for scrolling to the attachment area
            attachmentScrollView.setOnScrollChangedListener((l, t, oldl, oldt) -> onAttachmentScrollChanged(l, t, oldl, oldt));

            updateAttachmentHint();

            attachmentGroup.setVisibility(View.VISIBLE);
            findViewById(R.id.wp_separator_for_attachement).setVisibility(View.VISIBLE);
        }
    }

    private void onAttachmentScrollChanged(int x, int y, int oldx, int oldy) {
        updateAttachmentArrows();
    }

    /**
     * The right arrow hides once the last child's right edge is within the visible range: right
     * edge 900, width 400 and scrollX 500 gives 900 <= 900, so it hides. The left arrow hides when
     * the first child's left edge equals scrollX.
     */
    private void updateAttachmentArrows() {
        // Hide the right arrow once the last thumbnail is fully visible
        ViewGroup scrollView = attachmentScrollView;
        if (scrollView.getChildAt(scrollView.getChildCount() - 1).getRight() <= attachmentScrollView.getWidth() + attachmentScrollView.getScrollX()) {
            attachmentRightArrow.setVisibility(View.INVISIBLE);
        } else {
            attachmentRightArrow.setVisibility(View.VISIBLE);
        }

        // Hide the left arrow when scrolled to the start
        if (attachmentScrollView.getChildAt(0).getLeft() == attachmentScrollView.getScrollX()) {
            attachmentLeftArrow.setVisibility(View.INVISIBLE);
        } else {
            attachmentLeftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the button, opens the picker on tap and loads the items; unlike showSpinnerPicker it
     * adds no focus or selection listeners.
     */
    public final void setupSpinnerPicker(SingleChoiceDialogBase spinnerDialog, final List items) {
        spinnerDialog.getButton().setVisibility(View.VISIBLE);
        PickerClickListener listener = new PickerClickListener(this, spinnerDialog);
        spinnerDialog.getButton().setOnClickListener(listener);
        spinnerDialog.setItems(items);
    }

    /**
     * With registerListeners set, a focus change or a new selection refreshes the title from the
     * subject.
     */
    public final void showSpinnerPicker(SingleChoiceDialogBase spinnerDialog, final List items, boolean registerListeners) {
        spinnerDialog.getButton().setVisibility(View.VISIBLE);
        spinnerDialog.getButton().setOnClickListener(new PickerClickListener(this, spinnerDialog));

        if (registerListeners) {
            spinnerDialog.getButton().setOnFocusChangeListener(this::onAttachmentFocusChanged);
            spinnerDialog.setOnSelectionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTitleFromSubject();
                }
            });
        }

        spinnerDialog.setItems(items);
    }

    private void onAttachmentFocusChanged(View v, boolean hasFocus) {
        updateTitleFromSubject();
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }

    /**
     * Read the organization for this message from the Intent extras.
     */
    private void readOrganizationFromIntent() {
        // Leaves msgOrganization unchanged when there are no extras; a missing organization extra
        // gives a local organization.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            msgOrganization = (OrganizationInfo) extras.getParcelable(INTENT_EXTRA_MSG_ORGANIZATION);
            if (msgOrganization == null) {
                msgOrganization = new OrganizationInfo(false);
            }
        }
    }

    /**
     * Read the message type from the Intent extras.
     */
    public final void readMessageTypeFromIntent() {
        // The stored string must be a Message.MessageType constant name, since valueOf throws
        // IllegalArgumentException for any other text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String messageTypeString = extras.getString(INTENT_EXTRA_MSG_TYPE);
            if (!TextUtil.isEmpty(messageTypeString)) {
                messageType = Message.MessageType.valueOf(messageTypeString);
            }
        }
    }

    /**
     * Initialize widgets for all of the view variables.
     */
    private void bindViews() {
        // Looks up every view, hides the optional rows that later loads show, and reads
        // messageType and msgOrganization before the header text needs them.
        subjectEdit = (EditText) findViewById(R.id.Compose_SubjectNone);
        messageEdit = (EditText) findViewById(R.id.Compose_Message);
        composeContainer = (LinearLayout) findViewById(R.id.Compose_LinearLayout);
        viewerListLabel = (TextView) findViewById(R.id.Compose_ViewerListLabel);

        viewerParent = findViewById(R.id.Compose_ViewerParent);
        // The viewer, topic and To rows start hidden; showViewerRow, showTopicRow and
        // showToRowSpinner show them.
        viewerParent.setVisibility(View.GONE);

        topicText = (TextView) findViewById(R.id.Compose_TopicText);
        topicParent = findViewById(R.id.Compose_TopicParent);
        topicParent.setVisibility(View.GONE);

        toButton = (TextView) findViewById(R.id.Compose_ToButton);
        toButton.setVisibility(View.GONE);

        toParent = findViewById(R.id.wp_Compose_ToParent);
        toParent.setVisibility(View.GONE);

        toText = (TextView) findViewById(R.id.Compose_ToText);
        providerImage = (ProviderImageView) findViewById(R.id.wp_provider_image);

        attachmentGroup = findViewById(R.id.Compose_AttachmentGroup);
        attachmentGroup.setVisibility(View.GONE);
        attachmentList = (LinearLayout) findViewById(R.id.Compose_AttachmentList);
        attachmentScrollLabel = (TextView) findViewById(R.id.Compose_AttachmentScrollLabel);
        attachmentScrollView = (CustomHorizontalScrollView) findViewById(R.id.Compose_AttachmentScrollView);
        attachmentLeftArrow = (ImageView) findViewById(R.id.Compose_AttachmentLeftArrow);
        attachmentRightArrow = (ImageView) findViewById(R.id.Compose_AttachmentRightArrow);
        attachmentLoadingView = findViewById(R.id.wp_compose_attachmentloading);

        externalOrgView = (LinearLayout) findViewById(R.id.Compose_h2g_view);
        externalOrgText = (TextView) findViewById(R.id.Compose_external_org);
        externalDataIcon = (ImageView) findViewById(R.id.Compose_external_data_icon);

        TextView regardingText = (TextView) findViewById(R.id.Compose_RegardingText);

        // Falls back to a new SessionContext when no current person is set, so the "regarding"
        // line can still be filled.
        MyChartPerson person = (MyChartPerson) Optional.ofNullable(SessionContext.getCurrentPerson()).orElse(new SessionContext());
        regardingText.setText(person.getFullname());

        // Message type and organization must be read before getHeaderText below, which branches on
        // both.
        readMessageTypeFromIntent();

        readOrganizationFromIntent();

        messageHeader = (TextView) findViewById(R.id.Compose_MessageHeader);
        messageHeader.setText(getHeaderText(messageType));
        IPETheme currentTheme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme for the current organization the header keeps its layout background.
        if (currentTheme != null) {
            messageHeader.setBackgroundColor(currentTheme.getBrandedColor(this, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }

        TextView subjectButton = (TextView) findViewById(R.id.Compose_SubjectButton);
        // Always created here, so later code can use subjectSpinner without a null check.
        subjectSpinner = new SingleChoiceDialogBase(subjectButton, R.string.wp_compose_subjectspinnerprompt);

        // Only registered when attachmentsAllowed is already true at binding time; the add-button
        // thumbnail also opens the chooser through onAttachmentClicked.
        if (attachmentsAllowed) {
            attachmentScrollLabel.setOnClickListener(v -> onAttachmentLeftClicked(v));
        }
    }

    private void onAttachmentLeftClicked(View view) {
        showFileChooser();
    }

    /**
     * Customer service is checked first, then an external organization, whose name goes into the
     * header; everything else, replies included, gets the medical advice header.
     */
    public final String getHeaderText(Message.MessageType messageType) {
        // Determine if the message type is customer service types, medical advice and replies, and show the corresponding message.
        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            return CustomStrings.getCustomString(this, CustomStrings.StringType.CUSTOMER_SERVICE_HEADER);
        }
        if (msgOrganization != null && msgOrganization.isExternal()) {
            return getString(R.string.wp_compose_h2g_header, msgOrganization.getOrganizationName());
        }
        return CustomStrings.getCustomString(this, CustomStrings.StringType.MEDICAL_ADVICE_HEADER);
    }

    /**
     * Fallback title used when the subject is blank or not chosen.
     */
    public final String getTitleForType(Message.MessageType messageType) {
        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            return CustomStrings.getCustomString(this, CustomStrings.StringType.CUST_SVC_TITLE);
        }
        return CustomStrings.getCustomString(this, CustomStrings.StringType.MED_ADVICE_TITLE);
    }

    /**
     * For the subject field it adds a key listener and a watcher that update the title; every
     * field given to it gets the idle-timer reset on each change.
     */
    public final void setupMessageListener(EditText edit, boolean editSubj) {
        if (editSubj) {
            edit.setOnKeyListener((v, keyCode, event) -> onMessageKey(v, keyCode, event));
        }
        TextWatcher messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editSubj) {
                    updateTitleFromSubject();
                }

                // Reset the idle timeout.
                IdleTimeoutManager.resetTimer();
            }
        };
        edit.addTextChangedListener(messageWatcher);
    }

    /**
     * Both service paths fill recipients with providers first and other recipients after them, so
     * picker indexes run in that order. showToRowSpinner runs before onDataLoaded so
     * setupComposeFields finds a providerSpinner to cast.
     */
    private void loadRecipientsAndSettings() {
        if (DeviceUtils.useNewServices()) {
            CustomAsyncTask at = new CustomAsyncTask(this, new XmlParseHandler() {
                @Override
                public void parse(Object xmlResults) {
                    handleResponse((String) xmlResults);
                }

                public void handleResponse(String xmlResults) {
                    // The newer service returns raw XML that is parsed here; the older path below
                    // receives an object already parsed.
                    GetMedicalAdviceRecipientsResponse response = (GetMedicalAdviceRecipientsResponse) XmlParserUtil.parseElement(xmlResults, "GetMedicalAdviceRecipientsResponse", GetMedicalAdviceRecipientsResponse.class);
                    MedicalAdviceSettings settings = response.getSettings();
                    applyAttachmentSettings(settings.getAttachmentSettings());
                    recipients = settings.getProviders();
                    recipients.addAll(settings.getOtherRecipients());
                    // For an external organization every recipient is tagged with it.
                    if (msgOrganization != null && msgOrganization.isExternal()) {
                        for (MessageRecipient recipient : recipients) {
                            recipient.setOrganization(msgOrganization);
                        }
                    }
                    showToRowSpinner();
                    subjects = settings.getSubjects();
                    // The header shows the organization name from the response only for external
                    // organizations and only when that name is not empty.
                    if (msgOrganization != null && msgOrganization.isExternal() && !TextUtil.isEmpty(response.getOrganizationName())) {
                        messageHeader.setText(response.getOrganizationName());
                    }
                    dataLoaded = true;
                    onDataLoaded();
                }

                @Override
                public void onResult(final ServiceError error) {
                    handleError(error, true);
                }
            });

            // Building the request can throw IOException, which is reported through the same error
            // handler as a failed call.
            try {
                at.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
                at.execute("getMedicalAdviceRecipients", buildRecipientsRequest(msgOrganization), SessionContext.getSession());
            } catch (IOException e) {
                handleError(new ServiceError(e), true);
            }
        } else {
            new CustomAsyncTask(new XmlParseHandler() {
                @Override
                public void parse(Object xmlResults) {
                    handleResponse((MedicalAdviceSettings) xmlResults);
                }

                public void handleResponse(MedicalAdviceSettings xmlResults) {
                    applyAttachmentSettings(xmlResults.getAttachmentSettings());
                    recipients = xmlResults.getProviders();
                    recipients.addAll(xmlResults.getOtherRecipients());
                    showToRowSpinner();
                    subjects = xmlResults.getSubjects();
                    dataLoaded = true;
                    onDataLoaded();
                }

                @Override
                public void onResult(final ServiceError error) {
                    handleError(error, true);
                }
            }).executeAndParse("medicalAdviceRecipients", null, MedicalAdviceSettings.class, "MedicalAdviceSettings", SessionContext.getSession());
        }
    }

    /**
     * Fetches only attachment settings for a reply, then marks data loaded. On the newer service
     * an external organization can also replace the header with the reply text from the response.
     */
    private void loadReplySettings() {
        if (DeviceUtils.useNewServices()) {
            CustomAsyncTask replySettingsAsyncTask = new CustomAsyncTask(this, new XmlParseHandler() {
                @Override
                public void parse(Object xmlResults) {
                    handleResponse((String) xmlResults);
                }

                @Override
                public void onResult(final ServiceError error) {
                    handleError(error, true);
                }

                public void handleResponse(final String xmlResults) {
                    MessageReplySettings response = (MessageReplySettings) XmlParserUtil.parseElement(xmlResults, "GetMessageReplySettingsResponse", MessageReplySettings.class);
                    applyAttachmentSettings(response.getAttachmentSettings());
                    if (msgOrganization != null && msgOrganization.isExternal() && !TextUtil.isEmpty(response.getReplyText())) {
                        messageHeader.setText(response.getReplyText());
                    }
                    dataLoaded = true;
                    onDataLoaded();
                }
            });
            try {
                replySettingsAsyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
                replySettingsAsyncTask.execute("getMessageReplySettings", buildReplySettingsRequest(msgOrganization, originalMessageId), SessionContext.getSession());
            } catch (IOException e) {
                handleError(new ServiceError(e), true);
            }
        } else {
            CustomAsyncTask asyncTask = new CustomAsyncTask(this, new XmlParseHandler() {
                @Override
                public void parse(Object response) {
                    handleResponse((AttachmentSettings) response);
                }

                @Override
                public void onResult(final ServiceError error) {
                    handleError(error, true);
                }

                public void handleResponse(final AttachmentSettings response) {
                    applyAttachmentSettings(response);
                    dataLoaded = true;
                    onDataLoaded();
                }
            });
            // This path does not show the progress indicator while it loads.
            asyncTask.setShowProgress(false);
            asyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            asyncTask.executeAndParse("message/replySettings", null, AttachmentSettings.class, "AttachmentSettings", SessionContext.getSession());
        }
    }

    /**
     * Builds the reply settings request.
     *
     * @param organizationInfo The organization object.
     * @param originalMessageId The ID of the message being replied to.
     *
     * @return The reply settings request.
     */
    public static String buildReplySettingsRequest(final OrganizationInfo organizationInfo, String originalMessageId) throws IOException {
        SoapRequestBuilder replySettingsRequest = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2019_Service);
        replySettingsRequest.startEnvelope();

        replySettingsRequest.startElement("GetMessageReplySettingsRequest");

        replySettingsRequest.writeElement("IsExternal", String.valueOf(organizationInfo.isExternal()));
        replySettingsRequest.writeElement("OrgID", organizationInfo.getOrganizationID());
        replySettingsRequest.writeElement("OriginalMessageID", originalMessageId);

        replySettingsRequest.endElement("GetMessageReplySettingsRequest");

        replySettingsRequest.endEnvelope();
        return replySettingsRequest.toString();
    }

    // Loads the medical advice recipients and settings from the server.
    private void loadMedicalAdviceRecipients() {
        // First see if we should use the new version of the service
        if (DeviceUtils.useNewServices()) {
            CustomAsyncTask asyncTask = new CustomAsyncTask(this, new XmlParseHandler() {
                @Override
                public void parse(Object xmlResults) {
                    handleResponse((String) xmlResults);
                }

                @Override
                public void onResult(final ServiceError error) {
                    handleError(error, true);
                }

                public void handleResponse(final String xmlResults) {
                    GetMedicalAdviceRecipientsResponse response = (GetMedicalAdviceRecipientsResponse) XmlParserUtil.parseElement(xmlResults, "GetMedicalAdviceRecipientsResponse", GetMedicalAdviceRecipientsResponse.class);
                    MedicalAdviceSettings settings = response.getSettings();
                    applyAttachmentSettings(settings.getAttachmentSettings());
                    recipients = settings.getProviders();
                    recipients.addAll(settings.getOtherRecipients());
                    if (msgOrganization != null && msgOrganization.isExternal()) {
                        for (MessageRecipient recipient : recipients) {
                            recipient.setOrganization(msgOrganization);
                        }
                    }
                    if (msgOrganization != null && msgOrganization.isExternal() && !TextUtil.isEmpty(response.getOrganizationName())) {
                        messageHeader.setText(response.getOrganizationName());
                    }
                    showToRowSpinner();
                    dataLoaded = true;
                    onDataLoaded();
                }
            });
            try {
                asyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
                asyncTask.execute("getMedicalAdviceRecipients", buildRecipientsRequest(msgOrganization), SessionContext.getSession());
            } catch (IOException e) {
                handleError(new ServiceError(e), true);
            }
        } else {
            new CustomAsyncTask(new XmlParseHandler() {
                @Override
                public void parse(Object xmlResults) {
                    handleResponse((MedicalAdviceSettings) xmlResults);
                }

                public void handleResponse(MedicalAdviceSettings xmlResults) {
                    applyAttachmentSettings(xmlResults.getAttachmentSettings());
                    recipients = xmlResults.getProviders();
                    recipients.addAll(xmlResults.getOtherRecipients());
                    showToRowSpinner();
                    dataLoaded = true;
                    onDataLoaded();
                }

                @Override
                public void onResult(final ServiceError error) {
                    handleError(error, true);
                }
            }).executeAndParse("medicalAdviceRecipients", null, MedicalAdviceSettings.class, "MedicalAdviceSettings", SessionContext.getSession());
        }
    }

    /**
     * Same envelope shape as the reply settings request, without an original message ID.
     */
    public static String buildRecipientsRequest(final OrganizationInfo organizationInfo) throws IOException {
        SoapRequestBuilder request = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2019_Service);
        request.startEnvelope();

        request.startElement("GetMedicalAdviceRecipientsRequest");

        request.writeElement("IsExternal", String.valueOf(organizationInfo.isExternal()));
        request.writeElement("OrgID", organizationInfo.getOrganizationID());

        request.endElement("GetMedicalAdviceRecipientsRequest");

        request.endEnvelope();

        return request.toString();
    }

    /**
     * Passes the customer service viewer code or an empty string for other types. On success it
     * builds the viewer options and shows the row; on error the row is hidden.
     */
    private void loadMessageViewers() {
        MessageService.getMessageViewers(getMessageTypeCode(messageType), new MessageService.ViewersCallback() {
            @Override
            public void onViewersLoaded(final GetMessageViewersResponse response) {
                // If the message viewers weren't already set
                // (meaning this activity wasn't created as a reply)
                // set the viewers now
                if (viewers.isEmpty()) {
                    viewers = response.getSortedViewers();
                }

                // Set up the viewer setting, the confidentiality setting and the default user and patient wprs
                viewerSetting = response.getViewerSetting();
                confidentialitySetting = response.getConfidentialitySetting();
                userWpr = response.getUserWpr();
                patientWpr = response.getPatientWpr();

                // Use the setting and wprs to get the viewer options; all of them start out selected
                viewerOptions = new ArrayList<>(ViewerListBuilder.buildViewerOptions(ComposeActivity.this, viewers, viewerSetting, confidentialitySetting, userWpr, patientWpr));
                selectedViewers = new ArrayList<>(viewerOptions);

                showViewerRow();
            }

            @Override
            public void onError(ServiceError error) {
                // If loading viewer options fails, we can just hide the viewer row.
                if (viewerParent != null) {
                    viewerParent.setVisibility(View.GONE);
                }
            }
        }, msgOrganization);
    }

    // sets up layout values once we have loaded data
    @Override
    public void onDataLoaded() {
        // Narrowing runs before setupComposeFields counts recipients, so a match is shown as a
        // single fixed recipient.
        if (selectRecipientOnLoad) {
            selectPreselectedRecipient();

            selectRecipientOnLoad = false;
        }

        // Restored user text is appended first; the original message or blurb is added after this.
        messageEdit.setText(messageEdit.getText() + savedMessageText);
        boolean isCustSve = messageType == Message.MessageType.kMessageTypeCustomerService;
        if (isReply) {
            // The original message must be appended before setupComposeFields, whose length filter
            // uses originalMessageLength.
            appendOriginalMessage();
            setupComposeFields();
            DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.Messaging, AuditUtil.CommandActionType.Get, "new reply to message"));
        } else if (isTestResult) {
            setupComposeFields();
            // The blurb is prepended only when the body does not already start with it; after
            // recreation the saved text already begins with the blurb, so it is not added twice.
            if (dataLoaded && !messageEdit.getText().toString().startsWith(addedBlurb)) {
                messageEdit.setText(addedBlurb + messageEdit.getText());
            }
            DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.MedicalAdviceRequest, AuditUtil.CommandActionType.Get, "new test result message"));
        } else if (isCustSve) {
            setupComposeFields();
            DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.CustomerServiceRequest, AuditUtil.CommandActionType.Get, "custsvc-form"));
        } else {
            setupComposeFields();
            DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.MedicalAdviceRequest, AuditUtil.CommandActionType.Get, "medAdvice-form"));
        }

        // Saved picker selections are reapplied only for pickers that exist in this mode.
        if (!customSubject) {
            subjectSpinner.setSelectedIndex(savedSubjectIndex);
        }

        if (!singleRecipient && !isCustSve) {
            providerSpinner.setSelectedIndex(savedProviderIndex);
        }

        if (isCustSve) {
            if (topicSpinner != null) {
                topicSpinner.setSelectedIndex(selectedTopicIndex);
            }
        }

        focusInitialView();

        updateTitleFromSubject();

        setupAccessibility();

        // Set last so isInitialized reports true only after the fields, focus, title and
        // accessibility are all set up.
        initialized = true;
    }

    /**
     * Applies the focus saved before recreation; the picker cases reopen that picker's dialog
     * rather than just focusing the button.
     */
    private void focusInitialView() {
        switch (initialFocus) {
            case MessageBox:
                messageEdit.requestFocus();
                break;
            case ViewerBox:
                viewerListLabel.callOnClick();
                break;
            case ProviderSelection:
                providerSpinner.showDialog(this, providerSpinner.getButton());
                break;
            case SubjectBox:
                subjectEdit.requestFocus();
                break;
            case SubjectSelection:
                subjectSpinner.showDialog(this, subjectSpinner.getButton());
                break;
            case RegardingBox:
                if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                    topicSpinner.showDialog(this, topicSpinner.getButton());
                }
                break;
            default:
                break;
        }
    }

    /**
     * With TalkBack on, moving accessibility focus to the body also gives it input focus and opens
     * the keyboard. A posted runnable then puts the cursor before the original message: a
     * 1350-character body with a 300-character suffix puts it at 1050; for non-replies it goes to
     * the end.
     */
    public final void setupAccessibility() {
        if (AccessibilityUtil.isTalkBackEnabled(this)) {
            ViewCompat.setAccessibilityDelegate(composeContainer, new AccessibilityDelegateCompat() {
                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup host,
                                                               View child,
                                                               AccessibilityEvent event) {
                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED &&
                            child.getId() == messageEdit.getId()) {
                        messageEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);

                        // Post action to place the cursor before the original message.
                        messageEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                EditText edit = messageEdit;
                                edit.setSelection(edit.getText().length() - originalMessageLength);
                            }
                        });
                    }

                    return super.onRequestSendAccessibilityEvent(host, child, event);
                }
            });
        }
    }

    /**
     * Writes everything restoreState reads. Only the user's part of the body is saved, since the
     * original message is rebuilt from its own key. It also records the focused control and any
     * pending camera file.
     */
    @Override
    public void saveState(final Bundle state) {
        int selectedProvider;
        int selectedTopic;
        int selectedSubject;

        if (this.providerSpinner != null) {
            selectedProvider = providerSpinner.getSelectedIndex();
        } else {
            selectedProvider = -1;
        }

        if (this.topicSpinner != null) {
            selectedTopic = topicSpinner.getSelectedIndex();
        } else {
            // Without a topic picker this keeps the index set from a single topic (0) or -1.
            selectedTopic = selectedTopicIndex;
        }

        state.putInt(SAVESTATE_SELECTEDPROVIDER, selectedProvider);
        state.putInt(SAVESTATE_SELECTEDTOPIC, selectedTopic);
        state.putBoolean(SAVESTATE_CUSTOMSUBJECT, customSubject);
        state.putBoolean(SAVESTATE_ALLOW_ATTACHMENTS, attachmentsAllowed);

        if (subjectSpinner != null) {
            selectedSubject = subjectSpinner.getSelectedIndex();
        } else {
            selectedSubject = -1;
        }
        state.putInt(SAVESTATE_SELECTEDSUBJECT, selectedSubject);

        state.putString(SAVESTATE_ORIGINALMESSAGE, originalMessage);
        // getUserMessageText strips the appended original message, so restoring does not add it
        // twice.
        state.putString(SAVESTATE_MESSAGE, getUserMessageText());
        state.putString(SAVESTATE_SUBJECT, subjectEdit != null ? subjectEdit.getText().toString() : "");
        state.putString(SAVESTATE_ORIGINALID, originalMessageId);
        // A null original type is saved as a reply.
        state.putInt(SAVESTATE_ORIGINALMESSAGETYPE, (originalMessageType == null ? Message.MessageType.kMessageTypeReply : originalMessageType).getValue());
        state.putBoolean(SAVESTATE_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS, allowReplyAttachments);
        state.putInt(SAVESTATE_MESSAGETYPE, messageType.getValue());
        state.putString(SAVESTATE_MESSAGEINFO, encMsgInfo);

        state.putBoolean(SAVESTATE_ISMSGREPLY, isReply);
        state.putBoolean(SAVESTATE_ISRESULTQUESTION, isTestResult);
        state.putBoolean(SAVESTATE_ISMEDADVICEREQUEST, isMedicalAdvice);
        state.putString(SAVESTATE_ADDEDBLURB, addedBlurb);
        state.putInt(SAVESTATE_BLURBLENGTH, blurbLength);

        state.putInt(SAVESTATE_CURRENTATTACHMENT, currentAttachmentIndex);

        state.putParcelableArrayList(SAVESTATE_PROVIDERLIST, recipients);
        state.putParcelableArrayList(SAVESTATE_SUBJECTLIST, subjects);
        state.putParcelableArrayList(SAVESTATE_TOPICLIST, topics);

        state.putParcelableArrayList(SAVESTATE_ATTACHMENTS, attachments);
        state.putBoolean(SAVESTATE_ALLOWCAPTURE, allowCapture);
        state.putBoolean(SAVESTATE_ALLOWPHOTOS, allowPhotos);
        state.putBoolean(SAVESTATE_ALLOWVIDEOS, allowVideos);
        state.putParcelable(SAVESTATE_ATTACHMENTSETTINGS, attachmentSettings);

        FocusOn focus = FocusOn.Nothing;

        // Checked in this order and the first focused control wins.
        if (subjectSpinner.isFocused()) {
            focus = FocusOn.SubjectSelection;
        } else if (providerSpinner != null && providerSpinner.isFocused()) {
            focus = FocusOn.ProviderSelection;
        } else if (subjectEdit.hasFocus()) {
            focus = FocusOn.SubjectBox;
        } else if (messageEdit.hasFocus()) {
            focus = FocusOn.MessageBox;
        } else if (viewerListLabel.hasFocus()) {
            focus = FocusOn.ViewerBox;
        } else if (topicSpinner != null && topicSpinner.isFocused()) {
            focus = FocusOn.RegardingBox;
        }

        state.putString(SAVESTATE_INITIALFOCUS, focus.name());

        // need to save the currently picked filename in case of orientation change
        // to be able to reconnect up with the file later (e.g. after the user picks
        // camera)
        String filePath = PreferenceUtils.getString(PREF_TEMP_IMAGE_URI, "");
        if (!StringUtils.isNullOrWhiteSpace(filePath)) {
            StoredFile storedFile = tempFiles.get(filePath);

            if (storedFile != null) {
                state.putString(SAVESTATE_TEMPIMAGEKEY, filePath);
                state.putParcelable(SAVESTATE_TEMPIMAGEFILE, storedFile);
            }
        }
    }

    /**
     * Copies the current configuration with the locale set to English, so resources read through
     * the returned context come from English.
     */
    public final Context createEnglishContext() {
        final Configuration conf = new Configuration(getResources().getConfiguration());
        conf.setLocale(Locale.ENGLISH);
        return createConfigurationContext(conf);
    }

    /**
     * Fills the original-message template with the sent date, the first recipient's display name,
     * the To name, the subject and the body from the extras; for Arabic the English template is
     * used. recipients must be non-empty.
     */
    public final String buildOriginalMessageText(final Bundle extras) {
        String msgText;
        if (LocaleUtil.getCurrentPELocale().isArabicLang()) {
            // Arabic uses the template from the English locale
            Context enContext = createEnglishContext();
            msgText = enContext.getString(R.string.wp_compose_origmsgtemplate,
                    extras.getString(INTENT_EXTRA_DATE_SENT),
                    MessageViewerUtil.getRecipientDisplayName(recipients.get(0)),
                    extras.getString(INTENT_EXTRA_TO),
                    extras.getString(INTENT_EXTRA_SUBJECT),
                    extras.getString(INTENT_EXTRA_BODY));
        } else {
            msgText = getString(R.string.wp_compose_origmsgtemplate,
                    extras.getString(INTENT_EXTRA_DATE_SENT),
                    MessageViewerUtil.getRecipientDisplayName(recipients.get(0)),
                    extras.getString(INTENT_EXTRA_TO),
                    extras.getString(INTENT_EXTRA_SUBJECT),
                    extras.getString(INTENT_EXTRA_BODY));
        }

        return msgText;
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    /**
     * Reads every key written by saveState. The SAVESTATE_INITIALFOCUS string must be present
     * because valueOf rejects null, and the camera key and file go back into tempFiles.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        savedProviderIndex = savedInstanceState.getInt(SAVESTATE_SELECTEDPROVIDER, -1);
        selectedTopicIndex = savedInstanceState.getInt(SAVESTATE_SELECTEDTOPIC, -1);
        customSubject = savedInstanceState.getBoolean(SAVESTATE_CUSTOMSUBJECT, false);
        attachmentsAllowed = savedInstanceState.getBoolean(SAVESTATE_ALLOW_ATTACHMENTS, false);
        savedSubjectIndex = savedInstanceState.getInt(SAVESTATE_SELECTEDSUBJECT, -1);
        originalMessage = savedInstanceState.getString(SAVESTATE_ORIGINALMESSAGE);
        savedMessageText = savedInstanceState.getString(SAVESTATE_MESSAGE);
        messageType = Message.MessageType.getEnum(savedInstanceState.getInt(SAVESTATE_MESSAGETYPE));
        encMsgInfo = savedInstanceState.getString(SAVESTATE_MESSAGEINFO);
        defaultSubject = savedInstanceState.getString(SAVESTATE_SUBJECT);
        originalMessageId = savedInstanceState.getString(SAVESTATE_ORIGINALID);
        originalMessageType = Message.MessageType.getEnum(savedInstanceState.getInt(SAVESTATE_ORIGINALMESSAGETYPE));
        allowReplyAttachments = savedInstanceState.getBoolean(SAVESTATE_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS);
        isReply = savedInstanceState.getBoolean(SAVESTATE_ISMSGREPLY, false);
        isTestResult = savedInstanceState.getBoolean(SAVESTATE_ISRESULTQUESTION, false);
        isMedicalAdvice = savedInstanceState.getBoolean(SAVESTATE_ISMEDADVICEREQUEST, false);
        addedBlurb = savedInstanceState.getString(SAVESTATE_ADDEDBLURB);
        blurbLength = savedInstanceState.getInt(SAVESTATE_BLURBLENGTH, 0);
        currentAttachmentIndex = savedInstanceState.getInt(SAVESTATE_CURRENTATTACHMENT);

        recipients = savedInstanceState.getParcelableArrayList(SAVESTATE_PROVIDERLIST);
        subjects = savedInstanceState.getParcelableArrayList(SAVESTATE_SUBJECTLIST);
        topics = savedInstanceState.getParcelableArrayList(SAVESTATE_TOPICLIST);
        attachments = savedInstanceState.getParcelableArrayList(SAVESTATE_ATTACHMENTS);

        allowCapture = savedInstanceState.getBoolean(SAVESTATE_ALLOWCAPTURE);
        allowPhotos = savedInstanceState.getBoolean(SAVESTATE_ALLOWPHOTOS);
        allowVideos = savedInstanceState.getBoolean(SAVESTATE_ALLOWVIDEOS);

        attachmentSettings = (AttachmentSettings) savedInstanceState.getParcelable(SAVESTATE_ATTACHMENTSETTINGS);

        initialFocus = FocusOn.valueOf(savedInstanceState.getString(SAVESTATE_INITIALFOCUS));

        tempFiles.put(savedInstanceState.getString(SAVESTATE_TEMPIMAGEKEY, null), (StoredFile) savedInstanceState.getParcelable(SAVESTATE_TEMPIMAGEFILE));
    }

    /**
     * The Attachment is created when the copy starts and handed to onAttachmentLoaded when it
     * finishes; a failed copy passes null, which shows the file-not-found snackbar.
     */
    public final void loadAttachmentFromFile(final AttachmentSource source) {
        // Copying may be asynchronous, copy the file
        DeviceUtil.copyFileToCache(this, source, FileUtil.FileType.MYCHART_INTERNAL_CACHE_SHARED, new FileCopyCallback() {
            private Attachment attachment = null;

            @Override
            public void onCopyStarted(AttachmentSource file) {
                // Generate the attachment for the file
                attachment = createAttachment(source);
            }

            @Override
            public void onCopyFinished(AttachmentSource file) {
                // Finalize the attachment
                onAttachmentLoaded(attachment);
            }

            @Override
            public void onCopyFailed(IOException e) {
                onAttachmentLoaded(null);
            }
        });
    }

    public final Attachment createAttachment(final AttachmentSource file) {
        return new Attachment(this, file);
    }

    /**
     * Makes the To row visible and creates a new provider picker on the To button, replacing any
     * earlier one.
     */
    public final void showToRowSpinner() {
        toParent.setVisibility(View.VISIBLE);
        providerSpinner = new ProviderChoiceDialog(toButton, R.string.wp_compose_tospinnerprompt, providerImage);
    }

    /**
     * Two passes: an exact ID match first, then isSameProvider for the same provider under a
     * different ID. A match reduces recipients to that one entry; no match leaves the list
     * unchanged. Only the ID match copies the organization, and only when the recipient has none.
     */
    private void selectPreselectedRecipient() {
        // First make a pass through to see if we can find a provider with the same ID as the original
        for (MessageRecipient recipient : recipients) {
            if (preselectedRecipient.getId().equals(recipient.getProviderId())) {
                if (recipient.getOrganization() == null) {
                    recipient.setOrganization(preselectedRecipient.getOrganization());
                }
                recipients.clear();
                recipients.add(recipient);
                return;
            }
        }

        // Otherwise, look through again to see if we can find someone who is the same even with a different ID
        for (MessageRecipient recipient : recipients) {
            if (preselectedRecipient.isSameProvider(recipient)) {
                recipients.clear();
                recipients.add(recipient);
                break;
            }
        }
    }

    /**
     * When provider photos are enabled the photo is shown and tapping it opens the same picker as
     * the button.
     */
    public final void showProviderPicker(ProviderChoiceDialog providerSpinner, final List items) {
        providerSpinner.getButton().setVisibility(View.VISIBLE);
        PickerClickListener listener = new PickerClickListener(this, providerSpinner);
        providerSpinner.getButton().setOnClickListener(listener);
        findViewById(R.id.wp_separator_for_recipient).setVisibility(View.VISIBLE);
        if (ImageLoader.isProviderPhotosEnabled()) {
            providerSpinner.getProviderImage().setVisibility(View.VISIBLE);
            providerSpinner.getProviderImage().setOnClickListener(listener);
        }
        providerSpinner.setItems(items);
    }

    /**
     * Shows the topic row and creates the topic picker on the topic text.
     */
    public final void showTopicRow() {
        topicParent.setVisibility(View.VISIBLE);
        topicSpinner = new SingleChoiceDialogBase(topicText, R.string.wp_message_topics);
    }

    /**
     * The row is hidden when there are no options; otherwise the label lists the selected viewers
     * and tapping it opens the picker.
     */
    public final void showViewerRow() {
        if (viewerOptions.size() == 0) {
            viewerParent.setVisibility(View.GONE);
            return;
        }

        viewerParent.setVisibility(View.VISIBLE);
        findViewById(R.id.wp_separator_for_viewers).setVisibility(View.VISIBLE);

        viewerListLabel.setText(MessageViewerUtil.joinViewerNames(this, selectedViewers));
        viewerListLabel.setOnClickListener(v -> showViewerPicker(v));
    }

    /**
     * setRetainInstance keeps the fragment across recreation while it is open.
     */
    private void showViewerPicker(View view) {
        // Create a new ViewerFragment with the parameters needed and show it
        ViewerFragment viewerFragment = ViewerFragment.newInstance(viewerOptions, selectedViewers, confidentialitySetting);
        viewerFragment.setRetainInstance(true);
        viewerFragment.show(getSupportFragmentManager(), "messages.ViewerFragment");
    }

    /**
     * The new selection replaces the old list and the label is rewritten from it.
     */
    @Override
    public void onUserChoseViewers(ArrayList selectedViewers) {
        this.selectedViewers = selectedViewers;
        viewerListLabel.setText(MessageViewerUtil.joinViewerNames(this, selectedViewers));
    }

    /**
     * The request always carries EncMsgInfo and adds IsExternal and OrgID only for external
     * organizations. The handler reports a parse failure as an error, then stores topics and shows
     * the row: fixed text for one topic, a picker for more.
     */
    private void showTopicsAndRefresh() {
        // load topic list, fill dialog
        final CustomAsyncTask asyncTask = new CustomAsyncTask(new XmlParseHandler() {
            @Override
            public void parse(Object xmlResults) {
                handleResponse((String) xmlResults);
            }

            public void handleResponse(String xmlResults) {
                CustomerServiceSettings settings = (CustomerServiceSettings) XmlParserUtil.parseElement(xmlResults, "CustomerServiceSettings", CustomerServiceSettings.class);
                if (settings == null) {
                    handleError(new ServiceError(new Exception("Failed to get customer service settings")), true);
                    return;
                }
                // Passing null still ends with attachments disallowed, because customer service
                // returns early in applyAttachmentSettings.
                applyAttachmentSettings(null);
                topics = settings.getTopics();
                if (topics.size() == 1) {
                    topicParent.setVisibility(View.VISIBLE);
                } else if (topics.size() > 1) {
                    showTopicRow();
                }
                dataLoaded = true;
                onDataLoaded();
            }

            @Override
            public void onResult(final ServiceError error) {
                handleError(error, true);
            }
        });
        try {
            CustomAsyncTask.Namespace namespace = CustomAsyncTask.Namespace.MyChart_2019_Service;
            SoapRequestBuilder request = new SoapRequestBuilder(namespace);
            request.startEnvelope();

            request.startElement("GetCustomerServiceSettingsRequest");

            request.writeElement("EncMsgInfo", encMsgInfo);

            if (msgOrganization.isExternal()) {
                request.writeElement("IsExternal", String.valueOf(msgOrganization.isExternal()));
                request.writeElement("OrgID", msgOrganization.getOrganizationID());
            }

            request.endElement("GetCustomerServiceSettingsRequest");

            request.endEnvelope();

            String requestBody = request.toString();

            asyncTask.setNamespace(namespace);
            asyncTask.execute("GetCustomerServiceSettings", requestBody, SessionContext.getSession());
        } catch (Exception e) {
            handleError(new ServiceError(e), true);
        }
    }

    /**
     * The number is 1 plus the earlier attachments of the same type: for [IMAGE, VIDEO, IMAGE],
     * index 2 is image 2 and index 1 is video 1. Types other than image, video and PDF get an
     * empty label.
     */
    public final String getAttachmentDefaultLabel(int index) {
        Attachment.AttachmentType attachType = attachments.get(index).getType();
        int count = 1;

        // calculate which attachment number it is
        for (int i = 0; i < index; i++) {
            if (attachments.get(i).getType() == attachType) {
                count++;
            }
        }

        switch (attachType) {
            case IMAGE:
                return getString(R.string.wp_attach_image, count);
            case VIDEO:
                return getString(R.string.wp_attach_video, count);
            case PDF:
                return getString(R.string.wp_attach_pdf, count);
            default:
                return "";
        }
    }

    /**
     * A blank user label falls back to the numbered default label.
     */
    private String getAttachmentLabel(int index) {
        String label = attachments.get(index).getLabel();
        if (StringUtils.isNullOrWhiteSpace(label)) {
            label = getAttachmentDefaultLabel(index);
        }
        return label;
    }

    /**
     * Tags below the attachment count belong to attachments and open the options dialog; the tag
     * equal to the count is the add button and opens the chooser.
     */
    public final void onAttachmentClicked(ImageView imageView, View view) {
        // The thumbnail at index x is tagged x; the last one is the add button
        if ((Integer) imageView.getTag() < attachments.size()) {
            currentAttachmentIndex = (Integer) imageView.getTag();
            attachmentOptionsDialog.setTitle(getAttachmentLabel(currentAttachmentIndex));
            attachmentOptionsDialog.show();
        } else {
            showFileChooser();
        }
    }

    /**
     * The remaining count is the maximum minus the number attached: a maximum of 3 with 1
     * attachment shows 2. The label is hidden at the maximum, and with no attachments the start
     * hint is drawn in the primary text color before the count.
     */
    public final void updateAttachmentHint() {
        // If at their maximum, hide the scroll label
        if (attachments.size() < attachmentSettings.getMaximumAllowed()) {
            attachmentScrollLabel.setVisibility(View.VISIBLE);
        } else {
            attachmentScrollLabel.setVisibility(View.GONE);
        }

        String rightLabel = String.format(getString(R.string.wp_attach_hintend), Integer.toString(attachmentSettings.getMaximumAllowed() - attachments.size()));

        if (attachments.size() == 0) {
            // Show the start hint in the primary text color before the remaining count
            String hintStart = getString(R.string.wp_attach_hintstart);
            String end = String.format("%1$s %2$s", hintStart, rightLabel);
            attachmentScrollLabel.setText(end, TextView.BufferType.SPANNABLE);

            Spannable span = (Spannable) attachmentScrollLabel.getText();
            span.setSpan(new ForegroundColorSpan(UiUtil.getColorFromAttribute(this, android.R.attr.textColorPrimary)), 0, hintStart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            attachmentScrollLabel.setText(span);
        } else {
            attachmentScrollLabel.setText(rightLabel);
        }
        // Update the scroll arrows once the layout has changed
        attachmentScrollView.post(() -> updateAttachmentArrows());
    }

    /**
     * Builds the options dialog and the label dialog. The "temp" title is replaced before every
     * show, and the item order must match the cases 0, 1 and 2 in onAttachmentOptionSelected.
     */
    private void buildAttachmentDialogs() {
        if (attachmentDialogFragment == null) {
            attachmentDialogFragment = AttachmentDialogFragment.newInstance(allowCapture, allowPhotos, allowVideos, false);
        }

        CharSequence[] items = {
                getString(R.string.wp_attach_preview),
                getString(R.string.wp_attach_changelabel),
                getString(R.string.wp_attach_delete)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("temp");
        builder.setItems(items, (dialog, which) -> onAttachmentOptionSelected(dialog, which));
        attachmentOptionsDialog = builder.create();

        // build the label change dialog
        builder = new AlertDialog.Builder(this);
        labelEdit = new EditText(this);
        labelEdit.setFilters(new InputFilter[] {
                new ToastLengthFilter(this, MAX_ATTACHMENT_LABEL_LENGTH, getString(R.string.wp_attach_maxlabellength, Integer.toString(MAX_ATTACHMENT_LABEL_LENGTH))),
                new CharacterSetInputFilter(this)
        });
        builder.setView(labelEdit);
        builder.setPositiveButton(R.string.wp_generic_ok, (dialog, which) -> onAttachmentLabelConfirmed(dialog, which));
        builder.setNegativeButton(R.string.wp_generic_cancel, (dialog, which) -> dismissDialog(dialog, which));
        attachmentLabelDialog = builder.create();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Extension lists become arrays for the chooser intents.
     */
    public final String[] getImageExtensions() {
        return (String[]) attachmentSettings.getAllowedImageExtensions().toArray(new String[0]);
    }

    public final String[] getVideoExtensions() {
        return (String[]) attachmentSettings.getAllowedVideoExtensions().toArray(new String[0]);
    }

    // Creates a temporary file Uri and associates it with a key which is added to local preferences
    public final Uri createTempImageUri(String extension) {
        // Create the file and get the Uri
        StoredFile newFile = new StoredFile(this, FileUtil.FileType.MYCHART_INTERNAL_CACHE_SHARED, extension);
        Uri imageUri = newFile.getUri(this);

        if (imageUri == null) {
            return null;
        }

        // Convert the Uri to a string, this is the key we'll use
        String imagePath = imageUri.toString();

        // Add this Uri and StoredFile to the mapping
        tempFiles.put(imagePath, newFile);

        // Save to preferences and return the Uri
        PreferenceUtils.putString(PREF_TEMP_IMAGE_URI, imagePath);
        return imageUri;
    }

    @Override
    public void onUserCanceledTypeSelection() { }

    /**
     * Capture types point the camera at a new temp file; chooser types filter by the allowed
     * extensions. The request code is type.getValue(), which handleActivityResult maps back. A
     * null intent or a failure to start shows a toast.
     */
    @Override
    public void onUserChoseType(FileChooserType type) {
        if (type == null) {
            return;
        }

        Intent intent = null;
        switch (type) {
            case ImageTaker:
                Uri imageUri = createTempImageUri("jpg");

                if (imageUri != null) {
                    intent = FileUtil.getImageTakerIntent(imageUri);
                }
                break;
            case ImageChooser:
                intent = FileUtil.getImageChooserIntent(getImageExtensions());
                break;
            case VideoTaker:
                Uri videoUri = createTempImageUri("mp4");

                if (videoUri != null) {
                    intent = FileUtil.getVideoTakerIntent(videoUri);
                }
                break;
            case VideoChooser:
                intent = FileUtil.getVideoChooserIntent(getVideoExtensions());
                break;
            default:
                break;
        }

        if (intent != null) {
            try {
                startActivityForResult(intent, type.getValue());
                return;
            } catch (Exception ignored) { }
        }

        Toast.makeText(this, com.brivitra.patientengagement.core.R.string.wp_core_filechooser_attachmenterror, Toast.LENGTH_SHORT).show();
    }

    private void onAttachmentOptionSelected(DialogInterface dialog, int which) {
        Attachment attach = attachments.get(currentAttachmentIndex);

        switch (which) {
            case 0: // preview the attachment
                // The MIME type comes from the normalized extension, and the view intent opens the
                // attachment's Uri with it.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(TextUtil.normalize(attach.getExtension()));
                DeviceUtils.launchIntent(this, IntentFactory.createViewIntent(attach.getUri(), mimeType), null, false, 0, CustomFeature.WPFeatureType.APP);
                break;
            case 1: // change the label
                updateAttachmentLabel();
                attachmentLabelDialog.setTitle(R.string.wp_attach_changelabeltitle);
                attachmentLabelDialog.show();
                break;
            case 2: // delete the attachment
                removeAttachment();
                break;
        }
    }

    /**
     * An empty label is stored as entered; getAttachmentLabel and writeBody then fall back to the
     * default label.
     */
    private void onAttachmentLabelConfirmed(DialogInterface dialog, int which) {
        // Store the new label from the dialog
        attachments.get(currentAttachmentIndex).setLabel(labelEdit.getText().toString());

        dialog.dismiss();
    }

    /**
     * A blank label leaves the field empty and shows the default label as a hint.
     */
    private void updateAttachmentLabel() {
        String currentLabel = attachments.get(currentAttachmentIndex).getLabel();
        if (StringUtils.isNullOrWhiteSpace(currentLabel)) {
            labelEdit.setText("");
        } else {
            labelEdit.setText(currentLabel);
        }
        labelEdit.setHint(getAttachmentDefaultLabel(currentAttachmentIndex));
    }

    private void scrollAttachmentsToEnd() {
        attachmentScrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * The tag is the child count before adding, so tags run 0, 1, 2 in order and match attachment
     * indexes.
     */
    private void addAttachmentThumbnail() {
        final ImageView imageView;
        LinearLayout.LayoutParams layoutParams;
        int index = attachmentList.getChildCount();

        // create new image, tag it, add it to the list
        imageView = new ImageView(this);
        imageView.setTag(index);

        int pixelSize = Math.round(getResources().getDimension(R.dimen.wp_compose_attachmentside));
        int pixelMargin = Math.round(getResources().getDimension(R.dimen.wp_compose_attachmentleftrightmargin));
        layoutParams = new LinearLayout.LayoutParams(pixelSize, pixelSize);
        layoutParams.setMargins(pixelMargin, 0, pixelMargin, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Add an onclick listener
        imageView.setOnClickListener(v -> onAttachmentClicked(imageView, v));

        attachmentList.addView(imageView);
        updateAttachmentThumbnail(index);
    }

    /**
     * Slots below the attachment count show the attachment's thumbnail, or a generic image or
     * video picture when it has none, with its label as the content description; the slot just
     * past them shows the add button.
     */
    public final void updateAttachmentThumbnail(int index) {
        Bitmap thumbnail;

        ImageView imageView = (ImageView) attachmentList.getChildAt(index);

        // If there is an Attachment, show its thumbnail and label;
        // otherwise show the add attachment image
        if (index < attachments.size()) {
            Attachment attach = attachments.get(index);

            thumbnail = attach.getThumbnail(this);
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
            } else {
                // show a generic thumbnail for the file type
                if (attach.getType() == Attachment.AttachmentType.VIDEO) {
                    imageView.setImageResource(R.drawable.wp_no_thumbnail_video);
                } else {
                    imageView.setImageResource(R.drawable.wp_no_thumbnail_image);
                }
            }

            // Set latest label into the contentdescription
            imageView.setContentDescription(getAttachmentLabel(index));
        } else {
            // Set the image to the standard add dialog
            imageView.setImageResource(R.drawable.wp_add_attachment);
            imageView.setBackgroundResource(R.color.wp_message_compose_thumbnail_background);
            imageView.setContentDescription(getString(R.string.wp_attach_hintstart));
        }
    }

    /**
     * Redraws from the removed index through the new count, shifting thumbnails left and turning
     * the slot after the last attachment into the add button. The trailing view is then dropped
     * unless the list was at its maximum: with a maximum of 3, removing one of 2 leaves 2 views,
     * and removing one of 3 keeps 3.
     */
    private void removeAttachment() {
        // remove the attachment at the set index
        attachments.remove(currentAttachmentIndex);

        // go through and update all of the thumbnails / aka move them around
        for (int i = currentAttachmentIndex; i <= attachments.size(); i++) {
            updateAttachmentThumbnail(i);
        }

        // Remove the extra thumbnail when there is still room for the add button
        if (attachments.size() + 1 < attachmentSettings.getMaximumAllowed()) {
            // remove the last thumbnail
            attachmentList.removeViewAt(attachments.size() + 1);
        }

        updateAttachmentHint();
    }

    /**
     * Streams the send request for the attachment path, writing UTF-8 straight to the output. Each
     * attachment is written as Base64 data through writeAttachment with a shared buffer, followed
     * by its extension and label; IsExternal and OrgID come after the attachments.
     */
    @Override
    public void writeBody(OutputStream out) throws IOException {
        SoapRequestBuilder request = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2011_Service);
        request.setWriter(new OutputStreamWriter(out, "UTF-8"));

        // Write the envelope.
        request.startEnvelope();

        request.startElement("SendMessageWithAttachments");

        addMessageFields(request);

        // Add the attachments
        request.startElement("Attachments");

        byte[] bytes = new byte[1023];
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attach = attachments.get(i);
            request.startElement("Attachment");
            {
                request.startElement("Base64Data");
                {
                    request.writeAttachment(getContentResolver(), 1023, bytes, attach);
                }
                request.endElement("Base64Data");

                request.writeElement("FileType", attach.getExtension());

                // Write label too, falling back to the default label
                request.writeElement("Label", StringUtils.isNullOrWhiteSpace(attach.getLabel()) ? getAttachmentDefaultLabel(i) : attach.getLabel());
            }
            request.endElement("Attachment");
        }

        request.endElement("Attachments");

        request.writeElement("IsExternal", Boolean.toString(msgOrganization.isExternal()));
        request.writeElement("OrgID", msgOrganization.getOrganizationID());

        request.endElement("SendMessageWithAttachments");

        request.endEnvelope();

        // flush pushes out what the writer still holds, so the envelope reaches the stream
        // complete.
        request.flush();
    }

    /**
     * On success the new attachment takes the add button's slot, a new add button is appended if
     * room remains, the row scrolls to the end after layout, and the label dialog opens for it.
     * The loading state is cleared in both cases.
     */
    public final void onAttachmentLoaded(final Attachment attachment) {
        if (attachment == null) {
            Snackbar.make(attachmentScrollView, R.string.wp_attach_filenotfounderror, Snackbar.LENGTH_SHORT).show();
        } else {
            attachments.add(attachment);

            // Update the last attachment
            updateAttachmentThumbnail(attachments.size() - 1);

            // If more attachments are allowed, add the final one for the next image
            if (attachmentSettings.getMaximumAllowed() > attachments.size()) {
                addAttachmentThumbnail();
            }

            // set the new current index
            currentAttachmentIndex = attachments.size() - 1;

            updateAttachmentHint();

            // Make sure the display scrolls over recent event!
            attachmentScrollView.post(() -> scrollAttachmentsToEnd());

            // Get them to set the label
            updateAttachmentLabel();
            attachmentLabelDialog.setTitle(R.string.wp_attach_addlabeltitle);
            attachmentLabelDialog.show();
        }

        setAttachmentLoading(false);
    }

    /**
     * Shows either the attachment row or its loading view, never both.
     */
    private void setAttachmentLoading(boolean isLoading) {
        attachmentGroup.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        attachmentLoadingView.setVisibility(!isLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * Gates run in order: customer service and replies without reply permission turn attachments
     * off. Local organizations need IMAGEUPLOADEVISIT when the original was an evisit and
     * IMAGEUPLOAD otherwise; external organizations skip these checks. Then settings must exist,
     * storage must be available, the maximum must be above 0 and photos or videos must be allowed.
     */
    public final void applyAttachmentSettings(AttachmentSettings settings) {
        attachmentsAllowed = true;
        if (messageType != null && messageType == Message.MessageType.kMessageTypeCustomerService) {
            attachmentsAllowed = false;
            return;
        }

        // replies - only allow reply attachments if the original message allowed it
        if (isReply && !allowReplyAttachments) {
            attachmentsAllowed = false;
            return;
        }

        // If the original message was evisit, make sure user has IMAGEUPLOADEVISIT otherwise try for IMAGEUPLOAD
        if (!msgOrganization.isExternal()) {
            boolean isOriginalMessageEvisitType = originalMessageType == Message.MessageType.kMessageTypeEvisit;
            boolean useIvisitAttachments = MyChartPerson.hasSecurityPoint("IMAGEUPLOADEVISIT", SessionContext.getCurrentPerson());
            boolean requiredSecurityIsMissing = MyChartPerson.hasSecurityPoint("IMAGEUPLOAD", SessionContext.getCurrentPerson());
            // For a non-evisit original this disables attachments when the person lacks
            // IMAGEUPLOAD, since requiredSecurityIsMissing holds whether that point is present.
            if (isOriginalMessageEvisitType ? !useIvisitAttachments : !requiredSecurityIsMissing) {
                attachmentsAllowed = false;
                return;
            }
        }

        if (settings != null) {
            attachmentSettings = settings;

            // check allowed file types, is one of camera/library enabled?
            allowPhotos = settings.hasAllowedImageExtensions();
            allowVideos = attachmentSettings.hasAllowedVideoExtensions();
            allowCapture = DeviceUtil.hasCamera(getApplicationContext()) && DeviceUtil.canUseCamera();

            // Storage must be available and at least one attachment type allowed
            attachmentsAllowed = DeviceUtil.isStorageAvailable() && attachmentSettings.getMaximumAllowed() > 0 && (allowPhotos || allowVideos);
        } else {
            attachmentsAllowed = false;
        }
    }

    /**
     * Uses the typed subject or the picked subject's name; a blank or missing subject falls back
     * to the title for the message type.
     */
    private void updateTitleFromSubject() {
        String newTitle;

        // Get the subject name of the current state of subject box
        if (customSubject) {
            // Use the subject edit box
            newTitle = subjectEdit.getText().toString();
        } else {
            // Use the spinner
            int selectedSubjectIndex = subjectSpinner.getSelectedIndex();
            if (selectedSubjectIndex > -1) {
                newTitle = subjects.get(selectedSubjectIndex).getName();
            } else {
                newTitle = null;
            }
        }

        if (StringUtils.isNullOrWhiteSpace(newTitle)) {
            newTitle = getTitleForType(messageType);
        }

        // set the title
        setTitle(newTitle);
    }

    /**
     * Returns false so the key event still reaches the field.
     */
    public final boolean onMessageKey(View v, int keyCode, KeyEvent event) {
        updateTitleFromSubject();
        return false;
    }

    /**
     * Returns the body without the appended original message. For a reply "Hello" plus a suffix of
     * length L, textLength is 5 and the first 7 characters end in "\n\n", so "Hello" is returned.
     * When those characters do not end in "\n\n", one more character is kept; too short a body
     * gives "". Non-replies return the whole text.
     */
    public final String getUserMessageText() {
        String msgText = "";
        if (messageEdit != null) {
            msgText = messageEdit.getText().toString();
            final int textLength = msgText.length() - originalMessageLength;
            if (textLength > 0 && textLength <= msgText.length()) {
                if (isReply) {
                    // Remove the trailing \n\n added onto the beginning of the copied message
                    if ((textLength + 2) <= msgText.length()) {
                        if (!msgText.substring(0, textLength + 2).endsWith("\n\n")) {
                            msgText = msgText.substring(0, textLength + 1);
                        } else {
                            msgText = msgText.substring(0, textLength);
                        }
                    } else {
                        msgText = "";
                    }
                } else {
                    msgText = msgText.substring(0, textLength);
                }
            } else {
                msgText = "";
            }
        }

        return msgText;
    }

    /**
     * Appends two newlines and the original message and colors the text from index 2 to the end of
     * the box; with an empty box beforehand, index 2 is right after the newlines.
     */
    private void appendOriginalMessage() {
        originalMessageSuffix = "\n\n" + originalMessage;
        originalMessageLength = originalMessageSuffix.length();
        messageEdit.setText(messageEdit.getText() + originalMessageSuffix);

        Editable span = messageEdit.getText();

        // Show the original message in its own color
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wp_OriginalMessageText, null)), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Photos add the image chooser and, with a usable camera, the image taker; videos do the same
     * for video. A photos-only server with a camera offers ImageChooser and ImageTaker.
     */
    public final void showFileChooser() {
        Set<FileChooserType> options = new HashSet<>();

        // Does the server support photos?
        if (allowPhotos) {
            options.add(FileChooserType.ImageChooser);

            // Only offer capture when the camera can be used
            if (allowCapture) {
                options.add(FileChooserType.ImageTaker);
            }
        }

        // Does the server support videos?
        if (allowVideos) {
            options.add(FileChooserType.VideoChooser);

            // If we can record video also add it as an option
            if (allowCapture) {
                options.add(FileChooserType.VideoTaker);
            }
        }

        // Show the FileChooserType dialog and wait to process result
        FileUtil.getFileChooserTypeSelectionForActivity(this, options);
    }

    /**
     * The first failure of a reply shows the no-reply text and, on dismiss, sets RESULT_CANCELED
     * with the disable-reply flag. Later failures and non-replies show the generic error without a
     * result.
     */
    private void showSendFailureDialog() {
        int message;
        DialogUtil.DialogDismissListener listener;

        if (isReply && !sendFailedOnce) {
            message = R.string.wp_compose_sendingnoreply;

            listener = new DialogUtil.DialogDismissListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent data = new Intent();
                    // On failure of a reply, the reply option is disabled
                    data.putExtra(RESULT_EXTRA_SHOULD_DISABLE_REPLY, true);
                    setResult(Activity.RESULT_CANCELED, data);
                }
            };
        } else {
            message = R.string.wp_compose_sendingerror;
            listener = null;
        }

        DialogUtil.showDialog(this, 0, message, 0, listener);
    }

    /**
     * Validates with messages shown, then sends with a blocking progress text. Attachments go
     * through executeWithAttachments, which calls writeBody; otherwise the envelope is built here
     * as a string. A response containing ">TRUE</" counts as success.
     */
    private void sendMessage() {
        if (!validateMessage(true)) {
            return;
        }

        final CustomAsyncTask task = new CustomAsyncTask(this, getString(R.string.wp_compose_sending), new XmlParseHandler() {
            @Override
            public void parse(Object xmlResults) {
                handleResponse((String) xmlResults);
            }

            public void handleResponse(String xmlResults) {
                if (TextUtil.normalize(xmlResults).contains(">TRUE</")) {
                    DialogUtil.showDialog(ComposeActivity.this, R.string.wp_compose_title_messagesent, R.string.wp_compose_alert_messagesent, R.string.wp_compose_alert_messagesent_ok,
                            new DialogUtil.DialogDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The broadcast and finish wait until the user dismisses the
                                    // success dialog.
                                    BroadcastManager.sendLocalBroadcast(ComposeActivity.this, ACTION_USER_SENT_MESSAGE);
                                    finish();
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                } else {
                    if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                        DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.CustomerServiceRequest, AuditUtil.CommandActionType.Put, "failed sending a message"));
                    } else {
                        DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.MedicalAdviceRequest, AuditUtil.CommandActionType.Put, "failed sending a message"));
                    }
                    if (isReply) {
                        // A failed reply turns sending off; the dialog comes before sendFailedOnce
                        // is set, so a first reply failure here shows the no-reply text.
                        sendEnabled = false;
                    }
                    showSendFailureDialog();
                    sendFailedOnce = true;
                }
            }

            @Override
            public void onResult(final ServiceError error) {
                if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                    DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.CustomerServiceRequest, AuditUtil.CommandActionType.Put, "failed sending a message"));
                } else {
                    DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.MedicalAdviceRequest, AuditUtil.CommandActionType.Put, "failed sending a message"));
                }

                if (isReply) {
                    sendEnabled = false;
                }
                // sendFailedOnce is set before the dialog here, so this path shows the generic
                // error text.
                sendFailedOnce = true;
                showSendFailureDialog();
            }
        });

        // If we have attachments, send it with attachments, otherwise just send the message
        if (attachments.size() > 0) {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            task.executeWithAttachments("sendMessageWithAttachments", this, SessionContext.getSession());
        } else {
            try {
                SoapRequestBuilder request = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2010_Service);

                // Write the envelope.
                request.startEnvelope();
                {
                    request.startElement("SendMessage");
                    {
                        addMessageFields(request);

                        request.writeElement("IsExternal", Boolean.toString(msgOrganization.isExternal()));
                        request.writeElement("OrgID", msgOrganization.getOrganizationID());
                    }
                    request.endElement("SendMessage");
                }
                request.endEnvelope();

                // Execute the request to the server.
                task.execute("SendMessage", request.toString(), SessionContext.getSession());
            } catch (Exception ex) {
                if (isReply) {
                    sendEnabled = false;
                }
                sendFailedOnce = true;
                showSendFailureDialog();
            }
        }
    }

    /**
     * The body is the whole box, including the original message or blurb, with a proxy notice
     * prepended when the session is a proxy and the server does not show support options. A typed
     * subject has an empty SubjectID; a picked one sends its name and ID.
     */
    private void addMessageFields(SoapRequestBuilder request) throws IOException {
        String messageTypeValue = getMessageTypeValue(messageType, isReply);

        String messageText = messageEdit.getText().toString();
        if (SessionContext.getInstance().isProxy() && !WebServer.getCurrentServer().isShowSupportOptions()) {
            messageText = getString(R.string.wp_compose_messagesentbyproxynotice, SessionContext.getUser().getFullname(), PatientNameFormatter.format(SessionContext.getCurrentPatient())) + "\n\n" + messageText;
        }

        String subj;
        String subjectId;
        if (customSubject) {
            subj = subjectEdit.getText().toString();
            subjectId = "";
        } else {
            subj = subjects.get(subjectSpinner.getSelectedIndex()).getName();
            subjectId = subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId();
        }

        // Customer service sends an empty To; otherwise a single recipient uses entry 0 and
        // several use the picker's selected index.
        request.writeElement("To", !messageTypeValue.equals(MESSAGE_TYPE_CUSTOMER_SERVICE) ? singleRecipient ? recipients.get(0).getId() : recipients.get(providerSpinner.getSelectedIndex()).getId() : "");
        request.writeElement("ReplyTo", "");
        request.writeElement("Subject", subj);
        request.writeElement("Body", messageText);
        request.writeElement("MessageType", messageTypeValue);
        request.writeElement("ParentMessageID", originalMessageId);
        request.writeElement("Confidential", "");
        request.writeElement("Viewers", ViewerListBuilder.buildViewersString(selectedViewers, viewers, userWpr, patientWpr));
        request.writeElement("SubjectID", subjectId);

        // When topics exist a selection is required and its ID is sent; EncMsgInfo is added only
        // when not blank.
        if (messageTypeValue.equals(MESSAGE_TYPE_CUSTOMER_SERVICE)) {
            if (topicSpinner != null) {
                selectedTopicIndex = topicSpinner.getSelectedIndex();
            }
            if (topics.size() > 0) {
                if (selectedTopicIndex < 0) {
                    throw new IllegalArgumentException("No selected topic.");
                }
                request.writeElement("TopicID", topics.get(selectedTopicIndex).getTopicId());
            }
            if (!StringUtils.isNullOrWhiteSpace(encMsgInfo)) {
                request.writeElement("EncMsgInfo", encMsgInfo);
            }
        }
    }

    /**
     * Checks in order and stops at the first failure: recipient picked, topic picked, subject
     * picked or typed and not blank, body not empty or blank, reply suffix intact and user part
     * not blank, body not just the blurb. With showMessages set, the failing check shows its
     * alert.
     */
    private boolean validateMessage(boolean showMessages) {
        int messageLength = messageEdit.getText().length();
        if (messageType != Message.MessageType.kMessageTypeCustomerService && !singleRecipient) {
            if (providerSpinner.getSelectedIndex() < 0) {
                if (showMessages) {
                    showErrorMessage(R.string.wp_compose_alert_recipient);
                }

                return false;
            }
        }

        if (topicSpinner != null) {
            selectedTopicIndex = topicSpinner.getSelectedIndex();
        }
        if (messageType == Message.MessageType.kMessageTypeCustomerService && topics.size() > 0) {
            if (selectedTopicIndex < 0) {
                if (showMessages) {
                    showErrorMessage(R.string.wp_compose_alert_choosetopic);
                }

                return false;
            }
        }

        if (!customSubject && subjectSpinner.getSelectedIndex() < 0) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_choosesubject);
            }

            return false;
        }

        if (customSubject && subjectEdit.getText().length() == 0) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_entersubject);
            }

            return false;
        }

        if (customSubject && StringUtils.isNullOrWhiteSpace(subjectEdit.getText().toString())) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_entersubject);
            }

            return false;
        }

        // For non-replies originalMessageLength is 0, so this catches an empty body.
        if (messageLength == originalMessageLength & !isReply) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_nomessage);
            }

            return false;
        }

        if (StringUtils.isNullOrWhiteSpace(messageEdit.getText().toString())) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_messagewhitespace);
            }

            return false;
        }

        // A body shorter than the suffix means part of the original message was deleted.
        if (isReply && messageLength < originalMessageLength) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_nomessage);
            }

            return false;
        }

        // Checks the user part plus the first suffix character; typing "   " before the suffix
        // tests "   \n", which is blank.
        if (isReply && StringUtils.isNullOrWhiteSpace(messageEdit.getText().toString().substring(0, messageLength - originalMessageLength + 1))) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_messagewhitespace);
            }

            return false;
        }

        // A test-result body that is exactly the blurb, followed by the suffix when there is one,
        // counts as no message.
        if (messageLength == blurbLength + originalMessageLength && messageEdit.getText().toString().equals(addedBlurb + originalMessageSuffix)) {
            if (showMessages) {
                showErrorMessage(R.string.wp_compose_alert_nomessage);
            }

            return false;
        }

        return true;
    }

    /**
     * A reply always gets the reply value; otherwise customer service or medical advice by
     * messageType.
     */
    public static String getMessageTypeValue(Message.MessageType messageType, boolean isReply) {
        // Get the message type string
        if (isReply) {
            return MESSAGE_TYPE_REPLY;
        } else {
            if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                return MESSAGE_TYPE_CUSTOMER_SERVICE;
            } else {
                return MESSAGE_TYPE_MEDICAL_ADVICE;
            }
        }
    }

    public static String getMessageTypeCode(final Message.MessageType messageType) {
        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            return MESSAGE_TYPE_CUSTOMER_SERVICE2;
        }
        return "";
    }

    /**
     * Shows the banner with the organization's name and logo for external organizations; for local
     * ones it leaves the view as laid out.
     */
    private void updateExternalOrgView() {
        if (msgOrganization.isExternal()) {
            CommunityUtil.loadOrganizationLogo(this, msgOrganization, externalDataIcon);
            externalOrgText.setText(msgOrganization.getOrganizationName());
            externalOrgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // Reloads the web views before closing when the launching Intent asked for it.
        if (refreshWebviewOnFinish) {
            WebViewUtil.reloadWebViews(this);
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The arrow check runs 100 ms later instead of at once, reading the scroll view's size at
        // that time.
        attachmentScrollView.postDelayed(() -> updateAttachmentArrows(), 100L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates only when the send item is absent, so repeated calls do not add duplicate
        // items.
        if (menu.findItem(R.id.ComposeMenu_Send) == null) {
            menuInflater.inflate(R.menu.wp_compose, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (attachmentLabelDialog != null) {
            attachmentLabelDialog.dismiss();
        }
        if (attachmentOptionsDialog != null) {
            attachmentOptionsDialog.dismiss();
        }
        // Cached attachment files are cleared only when the activity is finishing, not when it is
        // destroyed for recreation, so attachments survive a rotation.
        if (isFinishing()) {
            DeviceUtil.clearCachedFiles(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs a cancel audit event matching the message type; the key is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (messageType == Message.MessageType.kMessageTypeReply) {
                DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.Messaging, AuditUtil.CommandActionType.Get, "reply-cancel"));
            } else if (messageType == Message.MessageType.kMessageTypeMedicalAdvice) {
                DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.MedicalAdviceRequest, AuditUtil.CommandActionType.Get, "Cancel med advice request"));
            } else if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.CustomerServiceRequest, AuditUtil.CommandActionType.Get, "Cancel customer service request"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ComposeMenu_Send) {
            // Sending needs loaded data and must not have been turned off by a failed reply;
            // otherwise the failure dialog is shown again.
            if (dataLoaded && sendEnabled) {
                sendMessage();
            } else {
                showSendFailureDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on only when a user context exists for the current server
        // and user; otherwise they are dropped.
        UserContext context = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getUser());
        if (context != null) {
            FileUtil.onRequestPermissionsResultForActivity(requestCode, permissions, grantResults, this, context);
        }
    }
}
