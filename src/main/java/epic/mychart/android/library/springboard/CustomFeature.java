package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.extensibility.interfaces.IExtensibilityWebServiceListener;
import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.mychartweb.DirectUrlArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.appointments.Models.FeatureDetails;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledWebViewActivity;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkTypeResolver;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class defines a single springboard entry item.
 */

public class CustomFeature extends SpringboardItem implements IParcelable, PatientSpringboardItem, IImageDataSource, IExtensibilityWebServiceListener {

    //The url to navigate to.
    public String url;

    public boolean isWebRTC;

    public boolean useEmbeddedWebView;

    public boolean showWebRtcWarning;


    //Default to unknown. Must be set later to enable.
    public WPFeatureType featureType = WPFeatureType.UNKNOWN;

    //For app, indicates what application package name that the app is for
    public String packageName = "";

    //For app, indicates what the executed class name that the app is for
    public String className = "";

    //Indicates the security points that this feature to be available to the user.
    public final ArrayList<String> securityPoints;

    //Indicates allowed hosts for the url of WEB type.
    public ArrayList<String> allowedHosts = new ArrayList<>();

    public WPFeatureType resolvedType = WPFeatureType.UNKNOWN;
    public GetExtensibleLinkResponse.LaunchMode launchMode = GetExtensibleLinkResponse.LaunchMode.Internal;
    public HashMap<String, String> extraParams = new HashMap<>();

    //For app, indicates what the app store url is when the application required round not exist.
    public String appStoreUrl;

    //Indicates the version of the image in the server. The same image name can be used but version increasing.
    public int imageVersion;

    //The url of the feature image.
    public String imageUrl;

    public String imageLabel;

    public Bitmap featureBitmap = null;

    /**
     * A description for the feature
     */
    public String details;

    /**
     * The mode for the web mode jump
     */
    public String webMode;

    public BaseFeatureType baseFeatureType;

    /**
     * For deciding whether to show or not in the springboard.
     */
    public boolean hidden;

    /**
     * For showing an FDI that may be controlled by an external system
     */
    public String fdiId;

    /**
     * Flag stored alongside the FDI id
     */
    public boolean fdiFlag;

    /**
     * Parameters sent along with the FDI
     */
    public String fdiPrimary;
    public String fdiSecondary;
    public String fdiTertiary;
    public String fdiQuaternary;
    public String fdiQuinary;
    public String fdiSenary;
    // Appended to the resolved url as the relay query parameter
    public String relayParam;

    public Drawable icon = null;

    /**
     * Default constructor
     */
    public CustomFeature() {
        super("", 0);
        securityPoints = new ArrayList<>(0);
        allowedHosts = new ArrayList<>(0);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    public CustomFeature(Parcel source) {
        super(source);

        url = source.readString();
        featureType = WPFeatureType.valueOf(source.readString());
        packageName = source.readString();
        className = source.readString();
        securityPoints = source.createStringArrayList();
        allowedHosts = source.createStringArrayList();
        imageVersion = source.readInt();
        imageUrl = source.readString();
        details = source.readString();
        imageLabel = source.readString();
        webMode = source.readString();
        // writeToParcel writes "" when baseFeatureType is null, so a blank string here restores
        // null. Passing it to valueOf would throw.
        String baseFeatureType = source.readString();
        if (!StringUtils.isNullOrWhiteSpace(baseFeatureType))
            this.baseFeatureType = BaseFeatureType.valueOf(baseFeatureType);
        hidden = source.readByte() != 0;
        fdiId = source.readString();

        boolean[] tmpBoolean = new boolean[1];
        source.readBooleanArray(tmpBoolean);
        fdiFlag = tmpBoolean[0];
        resolvedType = WPFeatureType.valueOf(source.readString());
        launchMode = GetExtensibleLinkResponse.LaunchMode.valueOf(source.readString());
        extraParams = (HashMap<String, String>) source.readSerializable();
        fdiPrimary = source.readString();
        fdiSecondary = source.readString();
        fdiTertiary = source.readString();
        appStoreUrl = source.readString();
        fdiQuaternary = source.readString();
        fdiQuinary = source.readString();
        fdiSenary = source.readString();
        relayParam = source.readString();
    }

    public enum WPFeatureType {
        APP(0),
        WEB(1),
        STANDARD(2),
        INTERNAL(3),
        FDI(4),
        CONTEXTUAL_FDI(5),
        WEB_MODE_JUMP(6),
        EPIC_HTTP_JUMP(7),
        UNKNOWN(-1);

        /**
         * Values are the numbers used by the "type" tag. Any number with no match maps to UNKNOWN
         * rather than throwing.
         */
        public static WPFeatureType getEnum(int value) {
            for (WPFeatureType type : WPFeatureType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return WPFeatureType.UNKNOWN;
        }

        private final int mValue;

        WPFeatureType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    // region Getters and Setters

    public Bitmap getFeatureBitmap() {
        return featureBitmap;
    }

    public void setFeatureBitmap(Bitmap bitmap) {
        this.featureBitmap = bitmap;
    }

    public WPFeatureType getFeatureType() {
        return this.featureType;
    }

    public String getDetails() {
        return details;
    }

    public BaseFeatureType getBaseFeatureType() {
        return this.baseFeatureType;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setImageLabel(String imageLabel) {
        this.imageLabel = imageLabel;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    @Override
    public String getImageURL() {
        return imageUrl;
    }

    public String getDisplayImageUrl() {
        return getImageURL();
    }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    /**
     * The icon is cached once it is found. A bitmap supplied by the server wins over the installed
     * app's icon.
     */
    @Override
    public Drawable getIcon(Context context) {
        if (icon == null) {
            PackageManager pm = context.getPackageManager();
            if (featureBitmap != null) {
                icon = new BitmapDrawable(context.getResources(), featureBitmap);
            }

            if (icon == null && featureType == WPFeatureType.APP) {
                // When the package is not installed, the exception is swallowed and the icon stays
                // null. A later call then tries again.
                try {
                    icon = pm.getApplicationIcon(packageName);
                } catch (Exception e) {
                    //Do nothing here.
                }
            }
        }
        return icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * This method reports whether the FDI is valid and should be included in the springboard.
     *
     * @return true if the validation passes.
     */
    public boolean isValid() {
        // Every type except STANDARD needs both a title and an image URL to appear. Types not
        // listed below, including CONTEXTUAL_FDI and UNKNOWN, are never valid.
        WPFeatureType type = getFeatureType();

        if (type != WPFeatureType.STANDARD) {
            if (StringUtils.isNullOrWhiteSpace(getTitle()) ||
                    StringUtils.isNullOrWhiteSpace(getImageURL())) {
                return false;
            }
        }

        switch (featureType) {
            case WEB:
            case EPIC_HTTP_JUMP:
                return !TextUtil.isNullOrEmpty(url);
            case APP:
                // An app entry is valid either with a package name or with a non-http
                // custom-scheme URL that createAppIntent can open with ACTION_VIEW.
                return !TextUtil.isNullOrEmpty(packageName) || isCustomSchemeUrl(url);
            case INTERNAL:
                return !TextUtil.isNullOrEmpty(packageName) && !TextUtil.isNullOrEmpty(className);
            case FDI:
                return !TextUtil.isNullOrEmpty(fdiId);
            case WEB_MODE_JUMP:
                return !TextUtil.isNullOrEmpty(webMode);
            case STANDARD:
                return baseFeatureType != null;
            default:
                return false;
        }
    }

    /**
     * Lowercasing with a fixed US locale keeps the http/https test independent of the device
     * language.
     */
    private boolean isCustomSchemeUrl(String url) {
        String lowercase = StringUtils.usLowerCase(url);
        if (StringUtils.isNullOrWhiteSpace(lowercase)) {
            return false;
        }

        if (lowercase.startsWith("http://") || lowercase.startsWith("https://")) {
            return false;
        }

        // We will accept any url that follows the pattern "{scheme}://xxxx".
        return url.matches("[a-zA-Z]([a-zA-Z]|\\d|\\+|-|\\.)*://.*");
    }

    /**
     * This method will launch the feature with the provided context.
     *
     * @param activity The current activity context.
     */
    public void launch(Activity activity, Intent intent) {
        launchIntent(activity, intent, false);
    }

    /**
     * Builds the intent that launches this feature based on its type.
     */
    @Override
    public Intent createLaunchIntent(Context context) {
        Intent intent = null;
        switch (featureType) {
            case WEB:
                intent = createWebIntent(context);
                break;
            case APP:
                intent = createAppIntent(context);
                break;
            case INTERNAL:
                try {
                    // For an INTERNAL feature the class is looked up as the package name, a dot
                    // and the class name, for example "com.x" and "Main" give "com.x.Main".
                    String classPath = packageName + "." + className;
                    intent = new Intent(context, Class.forName(classPath));
                } catch (ClassNotFoundException e) {
                }
                break;
            case FDI:
            case CONTEXTUAL_FDI:
                if (resolvedType == WPFeatureType.WEB) {
                    intent = createWebIntent(context);
                } else if (resolvedType == WPFeatureType.APP) {
                    intent = createAppIntent(context);
                }
                break;
            case WEB_MODE_JUMP:
                intent = createWebModeIntent(context);
                break;
            case EPIC_HTTP_JUMP:
                BaseFeatureType featureType = DeepLinkTypeResolver.getFeatureType(new DeepLink(url));
                // The title is appended as a further query parameter, so the URL is expected to
                // already have a query string.
                String jumpUrl = url + "&title=" + Uri.encode(getTitle());
                DeepLink deepLink = new DeepLink(jumpUrl);
                intent = DeepLinkManager.createIntent(context, featureType, deepLink);
                break;
        }

        return intent;
    }

    /**
     * Check if this feature is available to a patient.
     *
     * @param person The patient to validate for
     * @return true if the feature is available to the patient
     */
    @Override
    public boolean isAvailableFor(IWPPatient person) {
        // With no security points at all, the feature is available to everyone.
        boolean isGlobalAvailable = securityPoints.isEmpty();
        if (isGlobalAvailable) {
            return true;
        }
        // Check per-patient security points
        ArrayList<String> requiredPoints = new ArrayList<>();
        ArrayList<String> deniedPoints = new ArrayList<>();
        for (String point : securityPoints) {
            if (point.toLowerCase().contains("deny")) {
                deniedPoints.add(point);
            } else {
                requiredPoints.add(point);
            }
        }

        // If the required points is an empty set, we assume they're available as long as the denied ones are not.
        boolean hasRequiredPoints = requiredPoints.isEmpty();
        for (String point : requiredPoints) {
            point = TextUtil.normalize(point);
            if (person != null && BaseFeatureType.isSecurityEnabledFor(person, point)) {
                hasRequiredPoints = true;
                break;
            }
        }

        boolean hasDeniedPoints = false;
        for (String point : deniedPoints) {
            point = TextUtil.normalize(point);
            if (person != null && BaseFeatureType.isSecurityEnabledFor(person, point)) {
                hasDeniedPoints = true;
                break;
            }
        }
        boolean isAvailableToPatient = hasRequiredPoints && !hasDeniedPoints;

        return isAvailableToPatient;
    }

    /**
     * Reads the feature node xml.
     *
     * @param xmlParser    The active parser for this node.
     * @param closingTerm  The ending tag we are looking for.
     * @throws IOException
     * @throws XmlPullParserException
     */
    @Override
    public void readFromXml(XmlPullParser xmlParser, String closingTerm) throws IOException, XmlPullParserException {
        int currentToken = xmlParser.next();
        while (XmlParserUtil.continueParsing(xmlParser, currentToken, closingTerm)) {
            String tagName = TextUtil.toLowerCase(XmlParserUtil.getTagName(xmlParser));
            String value = "";
            switch (tagName) {
                case "hide":
                    value = xmlParser.nextText().trim();
                    // Only the exact text "1" hides the entry. A hidden entry is forced to
                    // STANDARD, so isValid then only needs a base feature type and no title or
                    // image.
                    hidden = value.equals("1");
                    if (hidden) {
                        featureType = WPFeatureType.STANDARD;
                    }
                    break;
                case "featurename":
                case "name":
                    setTitle(xmlParser.nextText().trim());
                    break;
                case "type":
                    // The type is taken only while featureType is still UNKNOWN. If a hide tag
                    // that forced STANDARD comes first, the type tag is ignored. A non-numeric
                    // value throws NumberFormatException, and an unlisted number maps to UNKNOWN.
                    if (this.featureType == WPFeatureType.UNKNOWN) {
                        int featureNum = Integer.parseInt(xmlParser.nextText().trim());
                        setFeatureType(WPFeatureType.getEnum(featureNum));
                    }
                    break;
                case "classname":
                    className = xmlParser.nextText().trim();
                    break;
                case "securitypoints":
                    addSecurityPoints(xmlParser.nextText().trim());
                    break;
                case "allowedhosts":
                    setAllowedHosts(xmlParser.nextText().trim());
                    break;
                case "uri":
                    this.setUrl(xmlParser.nextText().trim());
                    break;
                case "imageurl":
                case "featureimage":
                    setImageUrl(xmlParser.nextText().trim());
                    break;
                case "package":
                    setPackageName(xmlParser.nextText().trim());
                    break;
                case "imageversion":
                    value = xmlParser.nextText().trim();
                    int version = 0;
                    // An empty image version becomes 0. Non-numeric text still throws
                    // NumberFormatException.
                    if (!TextUtil.isNullOrEmpty(value)) {
                        version = Integer.parseInt(value);
                    }
                    setImageVersion(version);
                    break;
                case "appstoreurl":
                    setAppStoreUrl(xmlParser.nextText().trim());
                    break;
                case "alert":
                    value = xmlParser.nextText().trim();
                    // Alert text must be a plain integer. Empty or non-numeric text throws
                    // NumberFormatException.
                    setAlertCount(Integer.parseInt(value));
                    break;
                case "imagelabel":
                    setImageLabel(xmlParser.nextText().trim());
                    break;
                case "activity":
                    value = xmlParser.nextText().trim();
                    // An activity name with no entry in the custom feature map leaves
                    // baseFeatureType null.
                    if (!value.isEmpty()) {
                        baseFeatureType = lookupBaseFeatureType(TextUtil.toLowerCase(value));
                    }
                    break;
                case "webmode":
                    webMode = xmlParser.nextText().trim();
                    break;
                case "details":
                    details = xmlParser.nextText().trim();
                    break;
                case "fdiid":
                    fdiId = xmlParser.nextText().trim();
            }
            currentToken = xmlParser.next();
        }
    }

    public static BaseFeatureType lookupBaseFeatureType(String baseActivity) {
        BaseFeatureType featureType = null;
        if (!StringUtils.isNullOrWhiteSpace(baseActivity)) {

            featureType = BaseFeatureType.getAllCustomFeatureMap().get(baseActivity);
        }
        return featureType;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This method will add the comma separated security points specified in the string into the securityPoints object.
     *
     * @param comaSecStr The comma separated string containing the security points.
     */
    private void addSecurityPoints(String comaSecStr) {
        // Blank entries are skipped and the rest are trimmed, so " A, ,B " gives [A, B]. Points
        // are appended, so repeated tags accumulate.
        for (String token : comaSecStr.split(",")) {
            if (!StringUtils.isNullOrWhiteSpace(token)) {
                securityPoints.add(token.trim());
            }
        }
    }

    private void setAllowedHosts(String comaSecStr) {
        // Blank entries are skipped in the same way as security points, and hosts accumulate
        // across repeated tags.
        for (String token : comaSecStr.split(",")) {
            if (!StringUtils.isNullOrWhiteSpace(token)) {
                allowedHosts.add(token.trim());
            }
        }
    }

    private Intent createAppIntent(Context context) {
        Intent intent;
        if (!StringUtils.isNullOrWhiteSpace(packageName)) {
            intent = DeviceUtils.getAppLaunchIntent(context, this.packageName, this.className);

            // Extras come only from a package-format URL parsed in parsePackageUrl.
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        return intent;
    }

    private Intent createWebIntent(Context context) {
        Intent intent;

        // External and Popup both open the system browser in a new task. Only Internal stays in
        // the app, either in the titled web view or in the in-app web fragment.
        if (this.launchMode == GetExtensibleLinkResponse.LaunchMode.External || this.launchMode == GetExtensibleLinkResponse.LaunchMode.Popup) {
            intent = IntentUtil.getBrowserIntent(url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (useEmbeddedWebView) {
            intent = createTitledWebIntent(context);
        } else {
            MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(new DirectUrlArgs(this.url, this.allowedHosts, null, SessionContext.getUserContext()), null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);

            intent = ComponentActivity.createIntent(context, fragment);
        }

        return intent;
    }

    public final Intent createWebModeIntent(Context context) {
        return CustomWebModeJumpActivity.createIntent(context, getTitle(), webMode);
    }

    private Intent createTitledWebIntent(Context context) {
        Intent intent = TitledWebViewActivity.createIntent(context, this.url, this.allowedHosts);

        // Restricting the intent to this app's own package means the titled web view cannot
        // resolve to another app.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(context.getPackageName());
        intent.putExtra("is WebRTC", isWebRTC);
        intent.putExtra("show popup warning for embedded WebRTC", showWebRtcWarning);
        intent.putExtra("open links externally", true);
        return intent;
    }

    private void setAppStoreUrl(String appStoreUrl){
        this.appStoreUrl = appStoreUrl;
    }

    // endregion

    private void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    private void addAllowedHosts(List<String> urls) {
        if (urls != null) {
            allowedHosts.addAll(urls);
        }
    }

    private void addAllowedHost(String url) {
        UrlUtil.addHost(url, allowedHosts);
    }

    public void setWebRtcEnabled(boolean isWebRTC) {
        this.isWebRTC = isWebRTC;
        // The OR means turning WebRTC on forces the embedded web view. Turning it off never clears
        // a choice made earlier.
        this.useEmbeddedWebView |= isWebRTC;
    }

    public void setShowWebRtcWarning(boolean showWebRtcWarning) {
        this.showWebRtcWarning = showWebRtcWarning;
        // The same rule applies here: a warning forces the embedded view, and false leaves it as
        // it was.
        this.useEmbeddedWebView |= showWebRtcWarning;
    }

    public void setUseEmbeddedWebView(boolean useEmbeddedWebView) {
        this.useEmbeddedWebView = useEmbeddedWebView;
    }

    // region Gathering features data from another system - FDI

    /**
     * An interface for notifying the caller when resolution of extensiblity is complete
     */
    public interface LaunchCallback {

        /**
         * Called once the feature has been launched
         */
        void onLaunch();

        /**
         * Will indicate whether the operation has finished and if there was an error
         *
         * @param isError true if the operation failed
         */
        void onFinished(boolean isError);
    }

    /**
     * Notified when resolution and launch of the feature finish
     */
    public LaunchCallback completionListener;
    public Activity hostActivity;
    public boolean promptBeforeLaunch;

    public static void launchFeature(CustomFeature feature, Activity activity, Intent intent, boolean autoFinish) {
        feature.launchIntent(activity, intent, autoFinish);
    }

    public final void launchIntent(Activity activity, Intent intent, boolean autoFinish) {
        // With no activity there is nothing to launch from, so the call is ignored.
        if (activity == null) return;
        DeviceUtils.launchFeatureIntent(activity, intent, getTitle(), false, 423, getFeatureType(), autoFinish, appStoreUrl);
    }

    public final void promptAndLaunch(final Activity activity, final Intent intent, final CustomFeature feature, final LaunchCallback callback) {
        // An AtomicBoolean is used as a mutable flag that the anonymous listeners can share. The
        // dismiss listener also runs after the positive button. Without the flag, a confirmed
        // launch would be followed by onFinished(false).
        final AtomicBoolean clicked = new AtomicBoolean(false);
        MyChartWebViewFragment.promptUserWithLaunchOutsideAlert(activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clicked.set(true);
                        // autoFinish is true here, so the activity is finished after the user
                        // confirms the launch.
                        launchFeature(feature, activity, intent, true);
                        if (callback != null) {
                            callback.onLaunch();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (callback != null && !clicked.get()) {
                            callback.onFinished(false);
                        }
                    }
                }
        );
    }

    /**
     * Builds a custom feature from a specific FDI
     *
     * @param fdiId ID of the FDI
     * @param call  flag stored with the FDI
     */
    public static CustomFeature createFdi(String fdiId, boolean call) {
        return createFdiWithPrimary(fdiId, call, null, null, null);
    }

    public static CustomFeature createFdiWithSenary(String fdiId, boolean call, String senary) {
        // Only the FDI id, the flag and the senary parameter are set. All other parameters are
        // null.
        return createFdiWithAll(fdiId, call, null, null, null, null, null, null, senary);
    }

    /**
     * Builds a custom feature from a specific FDI and additional parameters
     *
     * @param fdiId       ID of the FDI
     * @param call        flag stored with the FDI
     * @param primary     primary parameter
     * @param secondary   secondary parameter
     * @param tertiary    tertiary parameter
     */
    public static CustomFeature createFdiWithPrimary(String fdiId, boolean call, String primary, String secondary, String tertiary) {
        return createFdiWithSecondary(fdiId, call, primary, secondary, tertiary, null, null);
    }

    /**
     * Builds a custom feature from a specific FDI and additional parameters
     *
     * @param fdiId       ID of the FDI
     * @param call        flag stored with the FDI
     * @param primary     primary parameter
     * @param secondary   secondary parameter
     * @param tertiary    tertiary parameter
     * @param quaternary  quaternary parameter
     * @param senary      senary parameter
     */
    public static CustomFeature createFdiWithSecondary(String fdiId, boolean call, String primary, String secondary, String tertiary, String quaternary, String senary) {
        // Quinary and relay are left null on this path.
        return createFdiWithAll(fdiId, call, primary, secondary, tertiary, quaternary, null, null, senary);
    }


    /**
     * Builds a custom feature from a specific FDI and relay parameters
     *
     * @param fdiId      ID of the FDI
     * @param call       flag stored with the FDI
     * @param primary    primary parameter
     * @param secondary  secondary parameter
     * @param tertiary   tertiary parameter
     * @param quaternary quaternary parameter
     * @param quinary    quinary parameter
     * @param relay      relay parameter
     * @param senary     senary parameter
     */
    public static CustomFeature createFdiWithAll(String fdiId, boolean call, String primary, String secondary, String tertiary, String quaternary, String quinary, String relay, String senary) {
        // The FDI type is set here, so isValid only needs a non-empty fdiId.
        CustomFeature feature = new CustomFeature();
        feature.setFdi(fdiId, call);
        feature.setFeatureType(WPFeatureType.FDI);
        feature.fdiPrimary = primary;
        feature.fdiSecondary = secondary;
        feature.fdiTertiary = tertiary;
        feature.fdiQuaternary = quaternary;
        feature.fdiQuinary = quinary;
        feature.relayParam = relay;
        feature.fdiSenary = senary;
        return feature;
    }

    public String getFdiId() {
        return fdiId;
    }

    public boolean isFdiFlag() {
        return fdiFlag;
    }

    public void setFdi(String fdiId, boolean call) {
        this.fdiId = fdiId;
        this.fdiFlag = call;
    }

    public String getFdiPrimary() {
        return fdiPrimary;
    }

    public String getFdiSecondary() {
        return fdiSecondary;
    }

    public String getFdiTertiary() {
        return fdiTertiary;
    }

    public String getFdiQuaternary() {
        return fdiQuaternary;
    }

    public String getFdiQuinary() {
        return fdiQuinary;
    }

    public String getFdiSenary() {
        return fdiSenary;
    }

    public static CustomFeature fromFeatureDetails(FeatureDetails details, boolean isLaunchableWithPhoneCall) {
        // Only the FDI id, flag, image and title are copied from the details.
        CustomFeature feature = new CustomFeature();
        feature.setFdi(details.getFdiId(), isLaunchableWithPhoneCall);
        feature.setFeatureType(WPFeatureType.FDI);
        feature.setImageUrl(details.getImageUrl());
        feature.setTitle(details.getName());
        return feature;
    }

    // endregion

    /// Can be used to remove all of the CustomFeature objects with CustomFeatures that have WPFeatureType.internal
    public static List<CustomFeature> removeInternalFeatures(List<CustomFeature> features) {
        // Always returns a new list and never null, so callers can modify the result freely.
        if (features == null || features.isEmpty()) {
            return new ArrayList<>();
        }

        // A branded app keeps INTERNAL features. Every other app drops them.
        if(MyChartManager.isBrandedApp()) {
            return new ArrayList<>(features);
        }

        List<CustomFeature> result = new ArrayList<>();
        for (CustomFeature feature : features) {
            if (feature.getFeatureType() != WPFeatureType.INTERNAL) {
                result.add(feature);
            }
        }

        return result;
    }

    /**
     * This method will resolve the feature externally with the info provided. This will mutate members that are essential for a feature to launch.
     *
     * @param hostActivity  Activity that will launch the feature when it is complete.
     * @param allFeatures All of the present features.
     * @param currentOrg The current organization.
     * @param completionListener The listener to fire when the web response is complete
     * @param promptBeforeLaunch Determines whether the user is prompted with an alert before the feature is launched
     */
    public void resolveAndLaunchFull(Activity hostActivity, List<CustomFeature> allFeatures, OrganizationInfo currentOrg, LaunchCallback completionListener, boolean promptBeforeLaunch) {
        this.completionListener = completionListener;
        this.hostActivity = hostActivity;
        this.promptBeforeLaunch = promptBeforeLaunch;

        // This feature is passed as its own web service listener. The result arrives in
        // onWebServiceComplete or onWebServiceError, which read the host activity, listener and
        // prompt flag stored above.
        CustomFeatureLoader.resolveFeature(hostActivity, this, this, allFeatures, currentOrg);
    }

    public void resolveAndLaunch(Activity hostActivity, List<CustomFeature> allFeatures, OrganizationInfo currentOrg) {
        resolveAndLaunchWithCallback(hostActivity, allFeatures, currentOrg, null);
    }

    public void resolveAndLaunchWithCallback(Activity hostActivity, List<CustomFeature> allFeatures, OrganizationInfo currentOrg, LaunchCallback completionListener) {
        resolveAndLaunchFull(hostActivity, allFeatures, currentOrg, completionListener, false);
    }

    /**
     * Once a web service call has finished and the appropriate data has been inserted into the feature class, try to build up the intent and run the UI.
     *
     * @param response get extensible link object
     */
    @Override
    public void onWebServiceComplete(GetExtensibleLinkResponse response) {
        String responseUrl = response.getUrl();
        // The relay parameter is added before the URL is classified below. Package, custom-scheme
        // and web results all see the same string.
        if (!StringUtils.isNullOrWhiteSpace(responseUrl) && !StringUtils.isNullOrWhiteSpace(relayParam)) {
            responseUrl = WebUtil.addQueryParamToUrl(response.getUrl(), "relay", relayParam, true);
        }
        String lowercase = TextUtil.toLowerCase(responseUrl);
        // The check is on the lowercased copy, so "Package=" also matches. parsePackageUrl is
        // given the original casing, so package and class names keep their case.
        if (lowercase.startsWith("package=")) {
            parsePackageUrl(responseUrl);
        } else if (isCustomSchemeUrl(responseUrl)) {
            setUrl(responseUrl);
            setAppStoreUrl(response.getAppStoreUrl());
            setResolvedType(WPFeatureType.APP);
        } else {
            String token = UrlUtil.normalizeUrl(lowercase);
            setResolvedType(WPFeatureType.WEB);
            // A missing launch mode from the service falls back to External, which createWebIntent
            // opens in the system browser.
            setLaunchMode(response.getLaunchMode() != null ? GetExtensibleLinkResponse.LaunchMode.getEnum(response.getLaunchMode().getValue()) : GetExtensibleLinkResponse.LaunchMode.External);
            this.setUrl(UrlUtil.normalizeUrl(responseUrl));
            addAllowedHosts(response.getAllowedHosts());
            addAllowedHost(token);
            setWebRtcEnabled(response.getIsWebRTC());
        }

        // The intent must be built before resetResolvedType below, because for FDI and
        // CONTEXTUAL_FDI createLaunchIntent picks the web or app branch from resolvedType. Built
        // after the reset, it would be null and the caller would get onFinished(true).
        Intent intent = null;
        if (hostActivity != null) {
            intent = createLaunchIntent(hostActivity);
        }

        // An FDI that resolved to a web page opened inside the app (Internal launch mode) never
        // prompts, even when the caller asked for a prompt.
        if (promptBeforeLaunch && featureType == WPFeatureType.FDI && resolvedType == WPFeatureType.WEB && launchMode == GetExtensibleLinkResponse.LaunchMode.Internal) {
            promptBeforeLaunch = false;
        }

        // Clearing resolvedType after the intent exists means every later launch of this feature
        // has to be resolved again. No earlier resolution's target can be reused.
        resetResolvedType();
        if (intent != null && hostActivity != null) {

            if (promptBeforeLaunch && featureType != WPFeatureType.INTERNAL) {
                promptAndLaunch(hostActivity, intent, this, completionListener);
            } else {
                // The calling activity is finished after the launch only when a completion
                // listener was supplied.
                launchIntent(hostActivity, intent, completionListener != null);
                if (completionListener != null) {
                    completionListener.onLaunch();
                }
            }
        } else if (completionListener != null) {
            completionListener.onFinished(true);
        }
    }

    @Override
    public void onWebServiceError(WebServiceFailedException webServiceFailedException) {
        // Without a listener, the failure is shown as a short toast when a host activity is known.
        // With a listener, it is reported as an error instead.
        if (completionListener == null) {
            // We don't know what to do.. be generic.
            if (hostActivity != null) {
                Toast.makeText(hostActivity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            }
        } else {
            completionListener.onFinished(true);
        }
    }

    public final void setLaunchMode(GetExtensibleLinkResponse.LaunchMode launchMode) {
        this.launchMode = launchMode;
    }

    public void setFeatureType(WPFeatureType type) {
        this.featureType = type;
    }

    private void resetResolvedType() {
        resolvedType = WPFeatureType.UNKNOWN;
    }

    public final void setResolvedType(WPFeatureType type) {
        this.resolvedType = type;
    }

    /**
     * Parses out the appropriate things from the URL when this URL is in package format.
     *
     * @param packageUrl url
     */
    private void parsePackageUrl(String packageUrl) {
        className = "";
        extraParams.clear();

        if (StringUtils.isNullOrWhiteSpace(packageUrl)) {
            throw new AssertionError("Invalid URL as a package.");
        }

        //Parse the app parameters.
        String second;
        String[] appParams = packageUrl.split("&");
        if (appParams.length == 0) {
            throw new AssertionError("The Package is missing in the URL.");
        }

        String[] packageNode = appParams[0].split("=");
        // The first segment must be exactly "package=<name>". "package=" alone or "package=a=b"
        // throws AssertionError, which is an Error and not an Exception.
        if (packageNode.length != 2 || !TextUtil.toLowerCase(packageNode[0]).equals("package")) {
            throw new AssertionError("The URL for package is not in a correct format.");
        }
        packageName = packageNode[1];
        resolvedType = WPFeatureType.APP;

        // No more to parse.. leave quickly
        if (appParams.length == 1) {
            return;
        }

        int index = 1;

        // A class segment is recognised only in second position. Anywhere later, "class=..." is
        // stored as an ordinary extra parameter.
        String classNode = TextUtil.toLowerCase(appParams[1]);
        if (classNode.startsWith("class=")) {
            second = appParams[index++];
            String[] classParam = second.split("=");
            if (classParam.length != 2) {
                throw new AssertionError("The URL for package is not in a correct format.");
            }
            className = classParam[1];
        }

        for (; index < appParams.length; index++) {
            second = appParams[index];
            String[] extraParam = second.split("=");
            // Segments that do not split into exactly one key and one value are dropped silently,
            // for example "flag" or "a=b=c".
            if (extraParam.length == 2) {
                extraParams.put(extraParam[0], extraParam[1]);
            }
        }
    }

    //region Parcelerable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(url);
        dest.writeString(this.featureType.name());
        dest.writeString(this.packageName);
        dest.writeString(className);
        dest.writeStringList(securityPoints);
        dest.writeStringList(allowedHosts);
        dest.writeInt(imageVersion);
        dest.writeString(imageUrl);
        dest.writeString(details);
        dest.writeString(imageLabel);
        dest.writeString(webMode);
        // An empty string stands for null so the reader can tell it apart. writeString(name()) on
        // a null enum would throw.
        if (baseFeatureType != null) {
            dest.writeString(baseFeatureType.name());
        } else {
            dest.writeString("");
        }
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeString(fdiId);

        boolean[] tmpBoolean = new boolean[1];
        tmpBoolean[0] = fdiFlag;
        dest.writeBooleanArray(tmpBoolean);
        // resolvedType and launchMode are written by name() and read back with valueOf. Renaming
        // an enum constant breaks parcels written before the rename.
        dest.writeString(resolvedType.name());
        dest.writeString(launchMode.name());
        dest.writeSerializable(extraParams);
        dest.writeString(fdiPrimary);
        dest.writeString(fdiSecondary);
        dest.writeString(fdiTertiary);
        dest.writeString(appStoreUrl);
        dest.writeString(fdiQuaternary);
        dest.writeString(fdiQuinary);
        dest.writeString(fdiSenary);
        dest.writeString(relayParam);
    }

    public static final Parcelable.Creator<CustomFeature> CREATOR = new Parcelable.Creator<CustomFeature>() {
        @Override
        public CustomFeature createFromParcel(Parcel parcel) {
            return new CustomFeature(parcel);
        }

        @Override
        public CustomFeature[] newArray(int size) {
            return new CustomFeature[size];
        }
    };
    //endregion
}
