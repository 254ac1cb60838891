/*
 * Models one organization's login server: its identity, URLs, hint texts, images, colors, locale
 * settings, option flags and theme, plus which features the signed-in user's server reports.
 * Instances come from four places: parse reads one phonebook XML entry, getBrandedServer builds
 * one from branding resources and caches it, createCustomServer builds one from the stored custom
 * URL, and the Parcel constructor rebuilds one passed between components. Many getters read the
 * options map lazily and cache the result in a field, so options must be filled before those
 * getters first run. Static state shared by all callers includes currentServer, the branded cache
 * and three overrides that clear that cache when accepted.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.content.res.AppCompatResources;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2014;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2015;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2020;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2021;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2022;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2023;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2025;
import com.brivitra.patientengagement.authentication.login.models.MyChartUser;
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.locales.AndroidDeviceLocaleSettings;
import com.brivitra.patientengagement.core.locales.Language;
import com.brivitra.patientengagement.core.locales.LocaleSettings;
import com.brivitra.patientengagement.core.locales.PELocale;
import com.brivitra.patientengagement.core.locales.ServerLocaleSourceReader;
import com.brivitra.patientengagement.core.mychartweb.StringListUtils;
import com.brivitra.patientengagement.core.search.ISearchable;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.classes.WPAPIUserManager;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DefaultTheme;
import epic.mychart.android.library.general.ServerColors;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.theme.BrandedTheme;
import epic.mychart.android.library.locales.DefaultLocaleSource;
import epic.mychart.android.library.locales.WebServerLocaleSource;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.SecondaryLoginHelper;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Representation of an organization's server for the purposes of login
 */
public class WebServer implements IParcelable, IPEOrganization, IPEPhonebookEntry, ISearchable {
    /**
     * Option keys shared by two producers: parse reads them from the server's ArrayOfOptions, and
     * getBrandedServer writes them from resources. Both sources therefore feed the same lazy
     * getters, which only ever see string values under these keys.
     */
    private static final String DISABLESECONDARYLOGIN_KEY = "DISABLESECONDARYLOGIN";
    private static final String SAMLLOGINISSECONDARYMETHOD_KEY = "SAMLLOGINISSECONDARYMETHOD";
    private static final String DISABLEUSERNAMEPASSWORDLOGIN_KEY = "DISABLEUSERNAMEPASSWORDLOGIN";
    private static final String SAMLLOGINCOOKIESTOPERSIST_KEY = "SAMLLOGINCOOKIESTOPERSIST";
    private static final String SAMLLOGINDOMAINTOPERSIST_KEY = "SAMLLOGINDOMAINTOUSEFORCOOKIESTOPERSIST";
    private static final String FKAMNEMONICS_KEY = "FKAMNEMONICS";
    private static final String LOGINIMAGEURL_KEY = "LOGINIMAGEURL";
    private static final String LOGINBGCOLOR_KEY = "LOGINBGCOLOR";
    private static final String THEMECOLOR_KEY = "THEMECOLOR";
    private static final String SIGNUPURL_KEY = "SIGNUPURL";
    private static final String PASSWORDRECOVERYURL_KEY = "PASSWORDRECOVERYURL";
    private static final String USERNAMERECOVERYURL_KEY = "USERNAMERECOVERYURL";
    private static final String USENEWHOMEPAGE_KEY = "USENEWHOMEPAGE";
    private static final String TURNOFFARCARD_KEY = "TURNOFFARCARD";
    private static final String TURNOFFONBOARDINGSECONDARYLOGIN_KEY = "TURNOFFONBOARDINGSECONDARYLOGIN";
    private static final String PRELOGINALLOWEDHOSTS_KEY = "PRELOGINALLOWEDHOSTS";
    private static final String ALLOWEDLANGUAGES_KEY = "ALLOWEDLANGUAGES";
    private static final String DEFAULTLANGUAGE_KEY = "DEFAULTLANGUAGE";
    private static final String FORMATTERLOCALE_KEY = "FORMATTERLOCALE";
    private static final String FORMATTERLOCALEOVERRIDE_KEY = "FORMATTERLOCALEOVERRIDE";
    private static final String BRANDLOGOURL_KEY = "BRANDLOGOURL";
    private static final String SUPPORTPHONENUMBER_KEY = "SUPPORTPHONENUMBER";
    private static final String SUPPORTEMAILADDRESS_KEY = "SUPPORTEMAILADDRESS";
    private static final String FAQURL_KEY = "FAQURL";
    private static final String DEFAULTCOLOR_KEY = "DEFAULTCOLOR";
    private static final String CUSTOM_SERVER_URL_KEY = "ANDROIDCUSTOMLOGIN";

    /**
     * Classification of the stored custom server URL. A URL whose last path segment ends in .xml
     * is treated as a phonebook listing many servers; any other non-blank URL is treated as a
     * single web server.
     */
    public enum CustomServerType
    {
        CUSTOM_SERVER_NONE,
        CUSTOM_SERVER_WEBSERVER,
        CUSTOM_SERVER_PHONEBOOK,
    }

    /**
     * Returns NONE when the manager cannot be obtained, since getMyChartManager may throw before
     * it is set up. It also returns NONE when custom servers are disabled, even if a URL is still
     * stored in preferences.
     */
    public static CustomServerType getCustomServerType()
    {
        MyChartManager mgr;
        try
        {
            mgr = MyChartManager.getMyChartManager();
        }
        catch(Exception e)
        {
            return CustomServerType.CUSTOM_SERVER_NONE;
        }

        if (mgr.isCustomServerEnabled())
        {
            return getCustomServerTypeForUrl(PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl));
        }
        return CustomServerType.CUSTOM_SERVER_NONE;
    }

    /**
     * The extension test is case-insensitive and uses Locale.US, so lowercasing cannot be changed
     * by the device's language rules. A last segment of list.XML gives PHONEBOOK; a last segment
     * of app, or a URL with no path at all, gives WEBSERVER; a null or blank URL gives NONE.
     */
    public static CustomServerType getCustomServerTypeForUrl(String url)
    {
        if (StringUtils.isNullOrWhiteSpace(url))
        {
            return CustomServerType.CUSTOM_SERVER_NONE;
        }
        else if (StringUtils.isNullOrWhiteSpace(Uri.parse(url).getLastPathSegment()) || !Uri.parse(url).getLastPathSegment().toLowerCase(Locale.US).endsWith(".xml"))
        {
            return CustomServerType.CUSTOM_SERVER_WEBSERVER;
        }
        return CustomServerType.CUSTOM_SERVER_PHONEBOOK;
    }

    /**
     * Rebuilds a server through the Parcel constructor, which must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<WebServer> CREATOR = new Parcelable.Creator<WebServer>()
    {
        public WebServer createFromParcel(Parcel in)
        {
            return new WebServer(in);
        }

        public WebServer[] newArray(int size)
        {
            return new WebServer[size];
        }
    };

    /**
     * Process-wide overrides read by getBrandedServer and getBrandingUrl. A blank override counts
     * as unset, so the branding resource value is used instead.
     */
    public static String orgIdOverride = null;
    public static String customServerUrlOverride = null;
    public static String websiteNameOverride = null;

    /**
     * Overrides the branded org ID with the given value
     */
    public static void setOrgIdOverride(String orgId)
    {
        // The change is ignored unless no user is authenticated, so a signed-in session keeps the
        // server it started with. Clearing brandedServerCache makes the next getBrandedServer call
        // rebuild the server and apply the new org ID.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED)
        {
            return;
        }
        orgIdOverride = orgId;
        brandedServerCache = null;
    }

    /**
     * Overrides the custom login link with the given value
     */
    public static void setCustomServerUrlOverride(String customServerUrl)
    {
        // Same guard as the org ID override. The cleared cache matters because getBrandedServer
        // takes its URL from getBrandingUrl, which gives this override top priority.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED)
        {
            return;
        }
        customServerUrlOverride = customServerUrl;
        brandedServerCache = null;
    }

    /**
     * Overrides the website name with the given value
     */
    public static void setWebsiteNameOverride(String websiteName)
    {
        // Same guard and cache clearing as the other overrides. A non-blank value wins over the
        // Branding_WebsiteName resource on the next rebuild.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED)
        {
            return;
        }
        websiteNameOverride = websiteName;
        brandedServerCache = null;
    }

    /**
     * Public fields that callers may also write directly. Several of them act as lazy caches,
     * where null (or 0 for the colors) means the value has not yet been read from options.
     */
    public String orgId;
    public String imageHandle;
    public String myChartBrandName;
    public String organizationName;
    public String url;
    public String websiteName;
    public String usernameText;
    public String passwordText;
    public String locations;
    /**
     * Both stay null until getMnemonics or getFkaMnemonics splits the matching option. Once set,
     * they are never recomputed, even if options change later.
     */
    public String[] mnemonics = null;
    public String[] fkaMnemonics = null;
    public boolean demoServer;
    public String dxoId;
    public String country;
    public Bitmap orgLoginImage;
    public Bitmap actionBarLogo;
    public Bitmap headerBackground;
    public Bitmap loginBanner;
    /**
     * Null until getDefaultColor first parses the DEFAULTCOLOR option.
     */
    public Integer defaultColor;
    /**
     * Raw map of option keys to string values. setOptions replaces the whole map, and parse fills
     * the existing one.
     */
    public HashMap options = new HashMap();
    public boolean useNewHomepage = false;
    public boolean loadHomepageMenus = true;
    public boolean turnOffOnboardingSecondaryLogin = false;
    public boolean suppressOnboarding;
    public String signupUrl;
    public String loginConfigFileUrl;
    public boolean preloginBuild;
    public String passwordRecoveryUrl;
    public String usernameRecoveryUrl;
    public String loginImageUrl = null;
    public String brandLogoUrl;
    public String supportPhoneNumber;
    public String supportEmailAddress;
    public String faqUrl;
    public LocaleSettings localeSettings;
    public PELocale primaryLocale;
    private PELocale formatterLocale;
    public String websiteBrandingUrl;
    /**
     * 0 means not yet computed: getLoginBgColor and getThemeColor parse the options only while the
     * field is 0. getBrandedServer always stores a fully opaque, non-zero value here.
     */
    public int loginBgColor = 0;
    public int themeColor = 0;
    public HashMap extraParams = null;
    public String customLoginUrl;
    public ArrayList preloginAllowedHosts;
    public ArrayList organizationAllowedHosts = new ArrayList();
    /**
     * Final list filled in place by getSamlLoginCookiesToPersist. An empty list means the cookies
     * have not been read yet.
     */
    public final ArrayList samlCookiesToPersist = new ArrayList();
    public String disableUsernamePasswordLogin;
    public String samlLoginMethodSecondary;
    /**
     * Tri-state cache: null until isSecondaryLoginEnabled parses the option, then TRUE or FALSE.
     */
    public Boolean disableSecondaryLogin;
    public String samlLoginDomain;
    public boolean turnOffMobileAppReviewCard = false;
    public boolean showSupportOptions;
    public boolean showOrgLogo;
    public boolean showBiometricPrompt;

    /**
     * Starts as an unset theme, so the first setBrandedTheme call replaces it even without
     * override.
     */
    public BrandedTheme theme = new BrandedTheme();

    /**
     * The server used by the current session. The static theme, affiliate and feature helpers
     * below read it directly.
     */
    public static WebServer currentServer;

    /**
     * Built once by getBrandedServer and reused. Each accepted override setter resets it to null
     * so the next call rebuilds it.
     */
    public static WebServer brandedServerCache;

    /** The server the session is currently using (see currentServer), or null. */
    public static WebServer getCurrentServer()
    {
        return currentServer;
    }

    /**
     * Alias of getCurrentServer. This accessor and the next two each return currentServer as is,
     * without building a server or falling back to the branded one.
     */
    public static WebServer getActiveServer()
    {
        return currentServer;
    }

    public static WebServer getInstance()
    {
        return currentServer;
    }

    public static WebServer getSelectedServer()
    {
        return currentServer;
    }

    /** Whether the org ID is an affiliate of the current server (see isCurrentServerOrAffiliate). */
    public static boolean isAffiliateOrgId(String orgId)
    {
        // Delegates unchanged, so it returns false with no current server and true for an empty
        // org ID.
        return isCurrentServerOrAffiliate(orgId);
    }

    /**
     * Returns the cached branded server without building it
     * @return The cached branded server, or null if it hasn't been built
     */
    public static WebServer getCachedBrandedServer()
    {
        return brandedServerCache;
    }

    /**
     * Returns the {@link WebServer} for the given org ID's affiliation with the current server
     * @param orgId The org ID to check
     * @return false if there is no current server, true if the org ID is empty, otherwise whether the org ID is an affiliate of the current server
     */
    public static boolean isCurrentServerOrAffiliate(String orgId)
    {
        // With no current server the answer is false even for an empty org ID; the empty check
        // comes second. For example, if a current server exists, a null orgId gives true, and
        // otherwise the result is whatever StringUtils.areAffiliates reports for the two IDs.
        if (currentServer == null)
        {
            return false;
        }
        if (TextUtil.isNullOrEmpty(orgId))
        {
            return true;
        }
        return StringUtils.areAffiliates(currentServer.getOrgId(), orgId);
    }

    /**
     * Returns the branded server built from the branding resources
     * The URL might be the custom server URL instead of the default
     * @param context The context
     * @return The branded server, or null if this isn't a branded app
     */
    public static WebServer getBrandedServer(Context context)
    {
        
        // A cached server is returned even when a different context is passed in. Resource changes
        // are only seen after an override setter clears the cache.
        if (brandedServerCache != null)
        {
            return brandedServerCache;
        }
        
        Resources resources = context.getResources();
        //Return null here if this isn't a branded app.
        if (!MyChartManager.isBrandedApp())
        {
            return null;
        }

        WebServer server = new WebServer();

        //Set basic fields
        String orgId = context.getString(R.string.Branding_OrganizationID).trim();
        // A non-blank org ID override wins. Otherwise the trimmed resource is used, and an empty
        // resource becomes the fixed ID self-submitted, so the remembered-username keys still get
        // a non-empty suffix.
        if (!StringUtils.isNullOrWhiteSpace(orgIdOverride))
        {
            server.setOrgId(orgIdOverride);
        }
        else
        {
            server.setOrgId(orgId.isEmpty() ? "self-submitted" : orgId);
        }
        server.setOrganizationName(context.getString(R.string.Branding_OrganizationName).trim());
        server.setMyChartBrandName(context.getString(R.string.Branding_MyChartBrandName).trim());
        // The cast assumes the drawable is a BitmapDrawable; any other drawable type throws
        // ClassCastException here. The same bitmap instance serves as both the org login image and
        // the login banner.
        Bitmap brandingLoginBanner = ((BitmapDrawable)AppCompatResources.getDrawable(context, R.drawable.branding_login_banner)).getBitmap();
        server.setOrgLoginImage(brandingLoginBanner);
        server.setLoginBanner(brandingLoginBanner);
        server.setImageHandle("");
        server.setUsernameText(context.getString(R.string.Branding_Login_UsernameHint).trim());
        server.setPasswordText(context.getString(R.string.Branding_Login_PasswordHint).trim());
        // Resolved through getBrandingUrl, so an override or an enabled custom web server URL
        // replaces the Branding_URL resource.
        String brandingUrl = getBrandingUrl(context);
        server.setUrl(brandingUrl);
        String websiteName = context.getString(R.string.Branding_WebsiteName).trim();
        // The override wins, then the resource. If both are blank, websiteName stays null.
        if (!StringUtils.isNullOrWhiteSpace(websiteNameOverride))
        {
            server.setWebsiteName(websiteNameOverride);
        }
        else if (!TextUtil.isNullOrEmpty(websiteName))
        {
            server.setWebsiteName(websiteName);
        }

        //Set options
        HashMap options = new HashMap();
        // Kept both as an option and in the field that getCustomLoginUrl returns.
        String customLoginUrl = context.getString(R.string.Branding_Login_URL).trim();
        options.put(CUSTOM_SERVER_URL_KEY, customLoginUrl);
        server.customLoginUrl = customLoginUrl;
        // The field is set directly from the resource array, so the lazy comma parsing in
        // getPreloginAllowedHosts never runs for a branded server. The comma-joined copy in
        // options keeps the option form consistent with parsed servers: for example, a.org and
        // b.org become a.org,b.org.
        String[] allowedHosts = resources.getStringArray(R.array.Branding_Login_AllowedHosts);
        ArrayList<String> preloginAllowedHosts = new ArrayList<>(allowedHosts.length);
        Collections.addAll(preloginAllowedHosts, allowedHosts);
        server.preloginAllowedHosts = preloginAllowedHosts;
        if (preloginAllowedHosts.size() > 0)
        {
            StringBuilder builder = new StringBuilder(preloginAllowedHosts.get(0));
            for (int i = 1; i < preloginAllowedHosts.size(); i++)
            {
                builder.append(",");
                builder.append(preloginAllowedHosts.get(i));
            }
            options.put(PRELOGINALLOWEDHOSTS_KEY, builder.toString());
        }

        // Flags are stored as the string true. isSecondaryLoginEnabled,
        // isUsernamePasswordLoginDisabled and isSAMLLoginMethodSecondary all accept that string as
        // set.
        if (context.getResources().getBoolean(R.bool.Branding_Disable_Secondary_Login))
        {
            options.put(DISABLESECONDARYLOGIN_KEY, "true");
        }

        if (context.getResources().getBoolean(R.bool.Branding_Disable_Username_Password_Login))
        {
            options.put(DISABLEUSERNAMEPASSWORDLOGIN_KEY, "true");
        }
        if (context.getResources().getBoolean(R.bool.Branding_SAML_Login_Is_Secondary_Method))
        {
            options.put(SAMLLOGINISSECONDARYMETHOD_KEY, "true");
        }

        // Empty URLs are left out, so the recovery and signup getters fall back to the empty
        // default of getOrDefault.
        String brandingSignupURL = context.getString(R.string.Branding_Signup_URL).trim();
        if (brandingSignupURL.length() > 0)
        {
            options.put(SIGNUPURL_KEY, brandingSignupURL);
        }
        String brandingRecoverPasswordUrl = context.getString(R.string.Branding_Recover_Password_URL).trim();
        if (brandingRecoverPasswordUrl.length() > 0)
        {
            options.put(PASSWORDRECOVERYURL_KEY, brandingRecoverPasswordUrl);
        }
        String brandingRecoverUsernameUrl = context.getString(R.string.Branding_Recover_Username_URL).trim();
        if (brandingRecoverUsernameUrl.length() > 0)
        {
            options.put(USERNAMERECOVERYURL_KEY, brandingRecoverUsernameUrl);
        }

        try
        {
            //Force the color to be fully opaque.
            server.loginBgColor = resources.getColor(R.color.Branding_LoginBackground) | 0xFF000000;
        }
        catch(Resources.NotFoundException e)
        {
            server.loginBgColor = Color.WHITE;
        }
        // Stored as lowercase hex without a leading hash, for example ff336699. The getter never
        // reparses it here, because the opaque field value is never 0.
        options.put(LOGINBGCOLOR_KEY, Integer.toHexString(server.loginBgColor));

        try
        {
            // Same opaque forcing and white fallback as the login background, so getThemeColor and
            // setBrandedTheme see a non-zero color.
            server.themeColor = resources.getColor(R.color.Branding_ThemeColor) | 0xFF000000;
        }
        catch(Resources.NotFoundException e)
        {
            server.themeColor = Color.WHITE;
        }
        options.put(THEMECOLOR_KEY, Integer.toHexString(server.themeColor));
        
        server.setOptions(options);

        // The primary locale comes from Branding_ServerPrimaryLocale, or English US when that is
        // empty. The formatter locale is set only when the branded override string is non-empty.
        server.setPrimaryLocale(PELocale.fromString(server.getServerPrimaryLocale(context)));
        String formatterLocale = server.getFormatterLocaleOverride(context);
        if (formatterLocale != null)
        {
            server.setFormatterLocale(PELocale.fromString(formatterLocale));
        }
        PELocale fallbackLocale = PELocale.fromString(server.getDefaultLocaleCode(context));
        List<PELocale> allowedLocales = PELocale.fromStringArray(server.getServerAllowedLocales(context));
        // Locale settings are created only with a non-blank fallback code and a non-empty allowed
        // list. Otherwise localeSettings stays null, and the locale getters fall back to English
        // US or an empty list.
        if (!StringUtils.isNullOrWhiteSpace(fallbackLocale.getCode()) && !allowedLocales.isEmpty())
        {
            server.setupLocaleSettingsSource(context, fallbackLocale, allowedLocales);
        }

        // These four booleans come straight from resources, unlike parse, which takes the same
        // flags from server options.
        server.setUseNewHomepage(context.getResources().getBoolean(R.bool.Branding_Use_New_Homepage));
        server.setLoadHomepageMenus(context.getResources().getBoolean(R.bool.Branding_Load_Homepage_Menus));
        server.setTurnOffMobileAppReviewCard(context.getResources().getBoolean(R.bool.Branding_Turn_Off_Mobile_App_Review_Card));
        server.setTurnOffOnboardingSecondaryLogin(context.getResources().getBoolean(R.bool.Branding_Turn_Off_Onboarding_Secondary_Login));

        String loginConfigUrl = context.getResources().getString(R.string.Branding_Login_Config_File_Url);
        if (!StringUtils.isNullOrWhiteSpace(loginConfigUrl))
        {
            server.setLoginConfigFileUrl(loginConfigUrl);
        }

        server.setPreloginBuild(context.getResources().getBoolean(R.bool.Branding_Has_Prelogin_Build));

        String websiteBrandingUrl = context.getResources().getString(R.string.Branding_Login_Website_Branding_Url);
        if (!StringUtils.isNullOrWhiteSpace(websiteBrandingUrl))
        {
            server.setWebsiteBrandingUrl(websiteBrandingUrl);
        }

        // Read through the bidi-aware helper so the number displays correctly in right-to-left
        // layouts, then trimmed. A blank value leaves the field null.
        String supportPhoneNumber = StringUtils.getBidiStringFromResources(context, R.string.Branding_Support_Phone_Number).trim();
        if (!StringUtils.isNullOrWhiteSpace(supportPhoneNumber))
        {
            server.setSupportPhoneNumber(supportPhoneNumber);
        }

        String supportEmailAddress = context.getResources().getString(R.string.Branding_Support_Email_Address).trim();
        if (!StringUtils.isNullOrWhiteSpace(supportEmailAddress))
        {
            server.setSupportEmailAddress(supportEmailAddress);
        }

        String faqUrl = context.getResources().getString(R.string.Branding_FAQ_URL);
        if (!StringUtils.isNullOrWhiteSpace(faqUrl))
        {
            server.setFaqUrl(faqUrl);
        }

        // Cached only after every field is set, so later callers get the fully built server. A
        // call that throws partway through leaves the cache empty.
        brandedServerCache = server;

        return server;
    }

    /**
     * Returns the correct branding URL to use
     * @param context the app context
     * @return the branding URL from {@link #getBrandingUrl(Context)}
     */
    public static String getDefaultUrl(Context context)
    {
        return getBrandingUrl(context);
    }

    /**
     * Returns the correct branding URL to use
     * @param context the app context
     * @return the custom server URL override if set, the custom server URL for a custom web server, otherwise the branding URL
     */
    public static String getBrandingUrl(Context context)
    {
        String brandingUrl = null;
        // Priority order: a non-blank override, then the stored preference URL when the custom
        // server type is WEBSERVER, then the trimmed Branding_URL resource. A stored phonebook URL
        // does not count here and falls through to the resource.
        if (!StringUtils.isNullOrWhiteSpace(customServerUrlOverride))
        {
            //The customServerUrlOverride takes highest priority.
            brandingUrl = customServerUrlOverride;
        }
        else if (WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER)
        {
            brandingUrl = PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl);
        }
        else
        {
            brandingUrl = context.getString(R.string.Branding_URL).trim();
        }

        return brandingUrl;
    }

    /**
     * Creates a custom server with the given parameters
     * @param orgName The organization name
     * @param usernameHint The string to present as a hint in the username field
     * @param passwordHint The string to present as a hint in the password field
     * @return A custom server with the given parameters, or null in a branded app
     */
    public static WebServer createCustomServer(Context context, String orgName, String usernameHint, String passwordHint)
    {
        // Custom servers exist only in the unbranded app; branded apps get null.
        if (MyChartManager.isBrandedApp()) {
            return null;
        }

        WebServer server = new WebServer();
        // Every custom server shares this fixed org ID. Remembered-username preferences and
        // secondary-login data keyed by org ID therefore also share one key.
        server.setOrgId("CUSTOMSERVERORGID");

        Bitmap brandingLoginBanner = ((BitmapDrawable)AppCompatResources.getDrawable(context, R.drawable.branding_login_banner)).getBitmap();
        server.setOrgLoginImage(brandingLoginBanner);
        server.setLoginBanner(brandingLoginBanner);
        server.setImageHandle("");
        server.setOrganizationName(orgName);
        server.setMyChartBrandName(orgName);
        server.setUsernameText(usernameHint);
        server.setPasswordText(passwordHint);
        // Taken from the stored custom server preference; setUrl passes it through resolveUrl.
        String url = PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl);
        server.setUrl(url);
        server.setCountry("US");
        // Locations copies getUrl, which is the normalized URL, or the fixed review URL when app
        // review mode is on. This makes the URL searchable through getBestSearchRank.
        server.setLocations(server.getUrl());

        HashMap options = new HashMap();

        // Fixed light background. themeColor stays 0 and no THEMECOLOR option is set, so
        // getThemeColor falls back to white.
        server.loginBgColor = Color.parseColor("#F5EDEF");
        options.put(LOGINBGCOLOR_KEY, Integer.toHexString(server.loginBgColor));

        server.setOptions(options);

        return server;
    }

    /**
     * Gets the current server, or a new empty server if there is none
     * @return The current server, or a new empty server
     */
    public static WebServer getCachedBrandedServerOrDefault()
    {
        // Despite the name, this reads currentServer, not brandedServerCache. When there is none,
        // it returns a new uncached empty server on every call.
        return Optional.ofNullable(currentServer).orElse(new WebServer());
    }

    @Override
    public IPETheme getTheme() 
    {
        return theme;
    }

    /**
     * Gets the theme for the current server.
     *
     * If there is no current server or it has no theme, the default theme is returned instead.
     * @return The branded theme or the default theme if there is no branded theme.
     */
    public static IPETheme getCurrentTheme()
    {
        // Falls back to the shared default theme both when no server is current and when its theme
        // is null.
        if (WebServer.currentServer != null && WebServer.currentServer.getTheme() != null)
        {
            return WebServer.currentServer.getTheme();
        }
        
        return DefaultTheme.getInstance();
    }

    public WebServer()
    {
    }

    /**
     * Reads this server from XML until the end of the given element.
     */
    @Override
    public void parse(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException
    {
        // Advances event by event until the parser leaves elementName. Only START_TAG events are
        // examined. nextText reads a simple element's text and moves to its end tag; tags with
        // unknown names are passed over by the loop.
        for (int eventType = parser.next(); XmlParserUtil.isWithinElement(parser, eventType, elementName); eventType = parser.next())
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = XmlParserUtil.getTagName(parser);
                // Tag names are compared case-insensitively. OrgID and DxoID are tested on their
                // own, ahead of the else-if chain, but since all the names differ, a tag still
                // matches at most one branch.
                if (tagName.equalsIgnoreCase("OrgID"))
                {
                    setOrgId(parser.nextText());
                }
                if (tagName.equalsIgnoreCase("DxoID"))
                {
                    setDxoId(parser.nextText());
                }
                if (tagName.equalsIgnoreCase("country"))
                {
                    setCountry(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("name"))
                {
                    setOrganizationName(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("MyChartBrandName"))
                {
                    setMyChartBrandName(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("locations"))
                {
                    setLocations(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("url"))
                {
                    setUrl(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("imageHandle"))
                {
                    setImageHandle(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("loginIDlabel"))
                {
                    setUsernameText(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("loginPWlabel"))
                {
                    setPasswordText(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("ArrayOfOptions"))
                {
                    // Reads the key and value pairs into options. A few flags are then copied into
                    // fields right away; the other options are read later by the lazy getters.
                    XmlParserUtil.parseKeyValueArray("ArrayOfOptions", "key", "value", parser, options);
                    // Each flag is applied only when its key is present and its value is
                    // non-blank. Boolean.parseBoolean gives true only for the text true in any
                    // case, so 1 gives false here, unlike the SAML and login-disable checks.
                    if (options.containsKey(USENEWHOMEPAGE_KEY))
                    {
                        setUseNewHomepageFromString((String)options.get(USENEWHOMEPAGE_KEY));
                    }
                    if (options.containsKey(TURNOFFARCARD_KEY))
                    {
                        setBooleanFlagFromString((String)options.get(TURNOFFARCARD_KEY));
                    }
                    if (options.containsKey(TURNOFFONBOARDINGSECONDARYLOGIN_KEY))
                    {
                        String turnOffOnboardingSecondaryLogin = (String)options.get(TURNOFFONBOARDINGSECONDARYLOGIN_KEY);
                        if (!StringUtils.isNullOrWhiteSpace(turnOffOnboardingSecondaryLogin))
                        {
                            setTurnOffOnboardingSecondaryLogin(Boolean.parseBoolean(turnOffOnboardingSecondaryLogin));
                        }
                    }
                    // Support contact values are copied as they are, including blanks, which
                    // hasSupportOptions then treats as absent.
                    if (options.containsKey(SUPPORTPHONENUMBER_KEY))
                    {
                        setSupportPhoneNumber((String)options.get(SUPPORTPHONENUMBER_KEY));
                    }
                    if (options.containsKey(SUPPORTEMAILADDRESS_KEY))
                    {
                        setSupportEmailAddress((String)options.get(SUPPORTEMAILADDRESS_KEY));
                    }
                    if (options.containsKey(FAQURL_KEY))
                    {
                        setFaqUrl((String)options.get(FAQURL_KEY));
                    }
                    // The override must be non-empty, so an empty option leaves the formatter
                    // locale unchanged.
                    if (options.containsKey(FORMATTERLOCALEOVERRIDE_KEY) && !TextUtil.isNullOrEmpty((String)options.get(FORMATTERLOCALEOVERRIDE_KEY)))
                    {
                        setFormatterLocale(PELocale.fromString((String)options.get(FORMATTERLOCALEOVERRIDE_KEY)));
                    }
                }
                else if (tagName.equalsIgnoreCase("WebsiteName"))
                {
                    setWebsiteName(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("loginConfigUrl"))
                {
                    setLoginConfigFileUrl(parser.nextText());
                }
                else if (tagName.equalsIgnoreCase("hasPreloginBuild"))
                {
                    // Any text other than true (in any case) turns the prelogin build flag off.
                    setPreloginBuild(Boolean.parseBoolean(parser.nextText()));
                }
                else if (tagName.equalsIgnoreCase("websiteBrandingUrl"))
                {
                    setWebsiteBrandingUrl(parser.nextText());
                }
            }
        }
    }

    /**
     * Sets the organization ID that represents the organization that owns the server.
     * @param orgId The organization ID.
     */
    public void setOrgId(String orgId)
    {
        this.orgId = orgId;
    }

    /**
     * Gets the organization ID that represents the organization that owns the server.
     * @return The organization ID.
     */
    @Override
    public String getOrgId()
    {
        return orgId;
    }

    @Override
    public String getIdentifier()
    {
        return orgId;
    }

    /**
     * Sets the organization ID that represents the organization that provides the DXO.
     * @param dxoId The dxo organization ID.
     */
    public void setDxoId(String dxoId)
    {
        this.dxoId = dxoId;
    }

    @Override
    public String getDxoId()
    {
        return dxoId;
    }

    /**
     * Gets the image handle used to load the organization's image.
     * @return The image handle used to load the organization's image.
     */
    public String getImageHandle()
    {
        return imageHandle;
    }

    /**
     * Sets the image handle used to load the organization's image.
     * @param imageHandle The image handle used to load the organization's image.
     */
    private void setImageHandle(String imageHandle)
    {
        // Relative handles starting with ./ are made absolute against the phonebook URL when in
        // phonebook mode; other handles are stored unchanged.
        this.imageHandle = resolveUrl(imageHandle);
    }

    /**
     * Gets the organization name.
     * @return The organization name.
     */
    public String getOrganizationName()
    {
        return organizationName;
    }

    /**
     * Sets the organization name.
     * @param organizationName The organization name.
     */
    public final void setOrganizationName(String organizationName)
    {
        this.organizationName = organizationName;
    }

    /**
     * Gets the organization's mnemonics from the options, or a single empty entry if none are set
     */
    public String[] getMnemonics() {

        if (mnemonics == null) {
            // The pipe is escaped because split takes a regex. For example, ABC|DEF gives [ABC,
            // DEF]. A missing key gives one empty entry, so search and term lists always get at
            // least one element. The result is cached on first call.
            mnemonics = getOptions().containsKey("MNEMONICS") ? ((String)getOptions().get("MNEMONICS")).split("\\|"): new String[]{""};
        }
        return mnemonics;
    }

    /**
     * Gets the organization's former mnemonics from the options, or a single empty entry if none are set
     */
    public String[] getFkaMnemonics() {

        if (fkaMnemonics == null) {
            // Same splitting and caching as getMnemonics, but for the FKAMNEMONICS option.
            fkaMnemonics = getOptions().containsKey(FKAMNEMONICS_KEY) ? ((String)getOptions().get(FKAMNEMONICS_KEY)).split("\\|"): new String[]{""};
        }
        return fkaMnemonics;
    }

    /**
     * Gets the default color from the options, or 0 if it isn't set
     */
    public Integer getDefaultColor() {

        if (defaultColor == null) {
            // Integer.valueOf accepts only decimal text. A value such as #FF0000 throws
            // NumberFormatException to the caller. A missing key gives 0, which is cached like any
            // parsed value.
            defaultColor = getOptions().containsKey(DEFAULTCOLOR_KEY) ? Integer.valueOf((String)getOptions().get(DEFAULTCOLOR_KEY)): 0;
        }
        return defaultColor;
    }

    /**
     * Gets the HashMap for the extra parameters which may be needed for some web login pages
     */
    public HashMap getExtraParams()
    {
        return extraParams;
    }

    /**
     * Sets the HashMap for the extra parameters which may be needed for some web login pages
     */
    public void setExtraParams(HashMap extraParams)
    {
        this.extraParams = extraParams;
    }

    /**
     * Gets the string to be presented as a hint in the username field.
     * @return The string to be presented as a hint in the username field.
     */
    public String getUsernameHint(Context context)
    {
        // A null or blank username label falls back to the generic localized string.
        if (StringUtils.isNullOrWhiteSpace(usernameText))
        {
            return context.getString(R.string.wp_login_username);
        }
        else
        {
            return usernameText;
        }
    }

    @Override
    public String getUsernameText()
    {
        return usernameText;
    }

    /**
     * Sets the string to be presented as a hint in the username field.
     * @param usernameText The string to be presented as a hint in the username field.
     */
    private void setUsernameText(String usernameText)
    {
        this.usernameText = usernameText;
    }

    /**
     * Gets the string to be presented as a hint in the password field.
     * @return The string to be presented as a hint in the password field.
     */
    public String getPasswordText()
    {
        return passwordText;
    }

    public void setShowSupportOptions(boolean showSupportOptions)
    {
        this.showSupportOptions = showSupportOptions;
    }

    /**
     * Gets the string to be presented as a hint in the password field.
     * @param context App context
     * @return The string to be presented as a hint in the password field.
     */
    public String getPasswordHint(Context context)
    {
        if (StringUtils.isNullOrWhiteSpace(passwordText))
        {
            return context.getString(R.string.wp_login_password);
        }
        else
        {
            return passwordText;
        }
    }

    /**
     * Sets the string to be presented as a hint in the password field.
     * @param passwordText The string to be presented as a hint in the password field.
     */
    public final void setPasswordText(String passwordText)
    {
        this.passwordText = passwordText;
    }

    /**
     * Sets the string of comma separated values representing the locations of this server.
     * @param locations The string of comma separated values representing the locations of this server.
     */
    private void setLocations(String locations)
    {
        // Null or blank input is stored as an empty string, which the Parcel constructor relies on
        // when it reads a null.
        if (StringUtils.isNullOrWhiteSpace(locations))
        {
            locations = "";
        }
        this.locations = locations;
    }

    /**
     * Gets an array of the locations represented as an array of non-empty, trimmed, sorted locations.
     * @return An array of the locations represented as an array of non-empty, trimmed, sorted locations.
     */
    public String[] getLocationsArray()
    {
        if (StringUtils.isNullOrWhiteSpace(locations))
        {
            return new String[0];
        }

        // Splits on commas, trims each entry, drops empties, and sorts in natural String order, so
        // uppercase sorts before lowercase. For example, " Madison, ,Chicago " gives [Chicago,
        // Madison].
        return Arrays.stream(locations.split(",")).map(String::trim).filter(WebServer::isNotEmpty).sorted().toArray(String[]::new);
    }

    /**
     * Gets the URL of the server.
     * Returns the AppReviewMode URL if App Review mode is enabled.
     * @return The URL of the server.
     */
    public String getUrl()
    {
        // In app review mode, the fixed review endpoint replaces the stored URL. Otherwise a blank
        // URL gives an empty string, and any other URL is passed through UrlUtil.normalizeUrl on
        // every call.
        if (MyChartManager.isAppReviewModeEnabled())
        {
            return "https://mobilepreview.brivitra.com/Interconnect-mobilecur/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest";
        }
        else if (StringUtils.isNullOrWhiteSpace(url))
        {
            return "";
        }

        return UrlUtil.normalizeUrl(url);
    }

    /**
     * Sets the URL of the server.
     * @param url The URL of the server.
     */
    public final void setUrl(String url)
    {
        // The stored URL is resolved once here, so getUrl only normalizes and does not resolve
        // again.
        this.url = resolveUrl(url);
    }

    /**
     * Gets whether this is a demo server.
     * @return Whether this is a demo server.
     */
    public boolean isDemoServer()
    {
        return demoServer;
    }

    public void markAsDemoServer()
    {
        this.demoServer = true;
    }

    /**
     * Returns the name of the application.
     * @return The name of the application.
     */
    public String getWebsiteName()
    {
        // App review mode always reports the fixed review website name, whatever value is stored.
        if (MyChartManager.isAppReviewModeEnabled()) {
            return "MOBILECUR";
        }
        return websiteName;
    }

    /**
     * Sets the name of the application.
     */
    public final void setWebsiteName(String websiteName)
    {
        this.websiteName = websiteName;
    }

    /**
     * Gets the name of the Web Server.
     * @return The name of the Web Server.
     */
    public String getMyChartBrandName()
    {
        // Never returns null. A missing brand name becomes an empty string, so getSearchTerms and
        // matchSearchRank can use it safely.
        return Optional.ofNullable(myChartBrandName).orElse("");
    }

    /**
     * Sets the name of the Web Server.
     */
    public final void setMyChartBrandName(String myChartBrandName)
    {
        this.myChartBrandName = myChartBrandName;
    }
    
    /**
     * Gets the country of this server.
     * Defaults to US if country is blank.
     * @return The country of this server.
     */
    public String getCountry()
    {
        // A null or blank country reports US.
        if (!StringUtils.isNullOrWhiteSpace(country))
        {
            return country;
        }
        return "US";
    }

    /**
     * Sets the country of this server.
     * @param country The country of this server.
     */
    private void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * Gets the state of whether or not to show the organization logo on this server's login screen.
     * @return The state of whether or not to show the organization logo on this server's login screen.
     */
    public boolean isShowOrgLogo()
    {
        return showOrgLogo;
    }

    /**
     * Sets the state of whether or not to show the organization logo on this server's login screen.
     */
    public void setShowOrgLogo(boolean showOrgLogo)
    {
        this.showOrgLogo = showOrgLogo;
    }

    public boolean isLoadHomepageMenus()
    {
        return loadHomepageMenus;
    }

    private void setLoadHomepageMenus(boolean loadHomepageMenus)
    {
        this.loadHomepageMenus = loadHomepageMenus;
    }

    /**
     * Sets the state of whether or not to show this server's login prompt for Biometrics, if available.
     */
    public void setShowBiometricPrompt(boolean showBiometricPrompt)
    {
        this.showBiometricPrompt = showBiometricPrompt;
    }

    /**
     * Gets the organization logo that will be shown on the login screen of this server.
     * @return The organization logo that will be shown on the login screen of this server.
     */
    @Override
    public Bitmap getOrgLoginImage()
    {
        // Delegates to getLoginImage, so both methods return the same orgLoginImage bitmap.
        return getLoginImage();
    }

    /**
     * Sets the organization logo that will be shown on the login screen of this server.
     */
    public void setOrgLoginImage(Bitmap orgLoginImage)
    {
        this.orgLoginImage = orgLoginImage;
    }

    /**
     * @return The bitmap to use for the actionbar logo.
     */
    public Bitmap getActionBarLogo(Context context, boolean lightTheme) {
        // The first call decides the logo and caches it. Later calls ignore lightTheme. Branded
        // apps always use the branding logo; otherwise a light theme picks the dark logo and a
        // dark theme the light one. The cast requires BitmapDrawable resources.
        if (actionBarLogo == null) {
            if (MyChartManager.isBrandedApp()) {
                actionBarLogo = ((BitmapDrawable)context.getDrawable(R.drawable.branding_actionbar_logo)).getBitmap();
            }
            else {
                actionBarLogo = ((BitmapDrawable)context.getDrawable(lightTheme ? R.drawable.wp_actionbar_logo_dark : R.drawable.wp_actionbar_logo_light)).getBitmap();
            }
        }
        return actionBarLogo;
    }

    /**
     * @return The bitmap to use for the background in the header when there's no brand header URL set.
     */
    public Bitmap getHeaderBackground(Context context) {
        // The bitmap is loaded once and reused. getBrandHeader shows it when there is no header
        // URL.
        if (headerBackground == null) {
            headerBackground = ((BitmapDrawable)AppCompatResources.getDrawable(context, R.drawable.branding_header_background)).getBitmap();
        }
        return headerBackground;
    }

    /**
     * Sets the login banner image of this server.
     */
    public void setLoginBanner(Bitmap loginBanner)
    {
        this.loginBanner = loginBanner;
    }

    /**
     * Gets the image that will be shown on the login screen of this server.
     * @return The image that will be shown on the login screen of this server.
     */
    public Bitmap getLoginImage()
    {
        return orgLoginImage;
    }

    public HashMap getOptions()
    {
        return options;
    }

    private void setOptions(HashMap options)
    {
        this.options = options;
    }

    public boolean isUseNewHomepage()
    {
        return useNewHomepage;
    }

    private void setUseNewHomepage(boolean useNewHomepage)
    {
        this.useNewHomepage = useNewHomepage;
    }

    public boolean isTurnOffOnboardingSecondaryLogin()
    {
        return turnOffOnboardingSecondaryLogin;
    }

    public void setTurnOffOnboardingSecondaryLogin(boolean shouldTurnOff)
    {
        this.turnOffOnboardingSecondaryLogin = shouldTurnOff;
    }

    public boolean isSuppressOnboarding()
    {
        return suppressOnboarding;
    }

    public void setSuppressOnboarding(boolean suppressOnboarding)
    {
        this.suppressOnboarding = suppressOnboarding;
    }

    public String getSignupUrl()
    {
        if (signupUrl == null)
        {
            // getOrDefault gives an empty string for a missing key. That value is non-null, so the
            // lookup and resolve run only once per instance.
            signupUrl = (String)getOptions().getOrDefault(SIGNUPURL_KEY, "");
            signupUrl = resolveUrl(signupUrl);
        }
        return signupUrl;
    }

    public String getLoginConfigFileUrl()
    {
        return loginConfigFileUrl;
    }

    private void setLoginConfigFileUrl(String loginConfigFileUrl)
    {
        this.loginConfigFileUrl = loginConfigFileUrl;
    }

    private void setPreloginBuild(boolean preloginBuild)
    {
        this.preloginBuild = preloginBuild;
    }

    public boolean hasPreloginBuild()
    {
        return preloginBuild;
    }

    public String getWebsiteBrandingUrl()
    {
        return websiteBrandingUrl;
    }

    public final void setWebsiteBrandingUrl(String websiteBrandingUrl)
    {
        this.websiteBrandingUrl = websiteBrandingUrl;
    }

    /**
     * Filter predicate for getLocationsArray; it is only given entries that are already trimmed
     * and non-null.
     */
    private static boolean isNotEmpty(String value)
    {
        return !value.isEmpty();
    }

    public String getPasswordRecoveryUrl()
    {
        if (passwordRecoveryUrl == null)
        {
            passwordRecoveryUrl = (String)getOptions().getOrDefault(PASSWORDRECOVERYURL_KEY, "");
            passwordRecoveryUrl = resolveUrl(passwordRecoveryUrl);
        }
        return passwordRecoveryUrl;
    }

    public String getUsernameRecoveryUrl()
    {
        if (usernameRecoveryUrl == null)
        {
            usernameRecoveryUrl = (String)getOptions().getOrDefault(USERNAMERECOVERYURL_KEY, "");
            usernameRecoveryUrl = resolveUrl(usernameRecoveryUrl);
        }
        return usernameRecoveryUrl;
    }

    public String getBrandLogoUrl()
    {
        // The option value is cached, but the user-specific logo below overwrites it on every call
        // where it applies.
        if (brandLogoUrl == null)
        {
            brandLogoUrl = (String)getOptions().getOrDefault(BRANDLOGOURL_KEY, "");
        }

        // The theme's non-blank image base URL and the current user's non-blank banner file name
        // are joined with no separator added, so the base URL must end where the file name can
        // follow directly. Once this branch runs, the field keeps the user logo even after the
        // user changes.
        if (!StringUtils.isNullOrWhiteSpace(getBrandedTheme().getImageBaseUrl()) && SessionContext.getCurrentUser() != null && !StringUtils.isNullOrWhiteSpace(SessionContext.getCurrentUser().getBannerLogoFileName()))
        {
            brandLogoUrl = getBrandedTheme().getImageBaseUrl() + SessionContext.getCurrentUser().getBannerLogoFileName();
        }

        return brandLogoUrl;
    }

    public String getLoginImageUrl()
    {
        if (loginImageUrl == null)
        {
            // The LOGINIMAGEURL option wins. Otherwise the image handle is used. The chosen value
            // is resolved and cached.
            loginImageUrl = getOptions().containsKey(LOGINIMAGEURL_KEY) ? (String)getOptions().get(LOGINIMAGEURL_KEY) : getImageHandle();
            loginImageUrl = resolveUrl(loginImageUrl);
        }
        return loginImageUrl;
    }

    @Override
    public String getOrgLoginLogoUrl()
    {
        return getLoginImageUrl();
    }

    public int getLoginBgColor()
    {
        // Parses the stored hex option the first time, or uses white when the key is missing. An
        // option that parses to 0 leaves the field at 0, so parsing repeats on every call.
        if (loginBgColor == 0)
        {
            if (getOptions().containsKey(LOGINBGCOLOR_KEY))
            {
                loginBgColor = ViewUtil.parseColor((String)getOptions().get(LOGINBGCOLOR_KEY));
            }
            else
            {
                loginBgColor = Color.WHITE;
            }
        }
        return loginBgColor;
    }

    public int getThemeColor()
    {
        // Same lazy parse and white fallback as getLoginBgColor, but for the THEMECOLOR option.
        if (themeColor == 0)
        {
            if (getOptions().containsKey(THEMECOLOR_KEY))
            {
                themeColor = ViewUtil.parseColor((String)getOptions().get(THEMECOLOR_KEY));
            }
            else
            {
                themeColor = Color.WHITE;
            }
        }
        return themeColor;
    }

    public String getCustomLoginUrl()
    {
        return customLoginUrl;
    }

    public Collection<String> getPreloginAllowedHosts()
    {
        // Parsed once from the comma list. Blank entries are skipped and the rest trimmed. In
        // phonebook mode, a lone dot is replaced by the phonebook URL's host: for example, "a.org,
        // ., b.org" gives a.org, the phonebook host, and b.org.
        if (preloginAllowedHosts == null)
        {
            preloginAllowedHosts = new ArrayList(0);
            String allowedHosts = (String)getOptions().getOrDefault(PRELOGINALLOWEDHOSTS_KEY, "");
            if (!StringUtils.isNullOrWhiteSpace(allowedHosts))
            {
                String[] hosts = allowedHosts.split(",");
                preloginAllowedHosts.ensureCapacity(hosts.length);
                for (String host : hosts)
                {
                    if (!StringUtils.isNullOrWhiteSpace(host))
                    {
                        String thisHost = host.trim();
                        if (thisHost.equals(".") && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK)
                        {
                            // "." stands for the host of the custom server phone book
                            thisHost = Uri.parse(PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl)).getHost().trim();
                        }
                        preloginAllowedHosts.add(thisHost);
                    }
                }
            }
        }
        return preloginAllowedHosts;
    }

    public ArrayList getOrganizationAllowedHosts()
    {
        return organizationAllowedHosts;
    }

    public void setOrganizationAllowedHosts(ArrayList organizationAllowedHosts)
    {
        this.organizationAllowedHosts = organizationAllowedHosts;
    }

    public boolean getRememberUsernameSetting() {
        // Preference keys append the org ID, so each organization keeps its own
        // remembered-username setting and saved name.
        return PreferenceUtils.getBooleanOrDefault(getRememberUsernameKey(), false);
    }

    public void setRememberUsernameSetting(boolean settings) {
        PreferenceUtils.setBoolean(getRememberUsernameKey(), settings);
    }

    public void saveUsername(String username) {
        // Nothing is written while remembering is off, so any previously saved name stays until
        // deleteSavedUsername removes it.
        if(getRememberUsernameSetting()) {
            PreferenceUtils.setString(getUsernameKey(), username);
        }
    }

    public String getSavedUsername() {
        return PreferenceUtils.getStringOrDefault(getUsernameKey(), "");
    }

    public void deleteRememberUserSetting() {
        PreferenceUtils.remove(getRememberUsernameKey());
    }

    public void deleteSavedUsername() {
        PreferenceUtils.remove(getUsernameKey());
    }

    private String getRememberUsernameKey() {
        return "Preference_SaveUsername" + getOrgId();
    }

    private String getUsernameKey() {
        return "Preference_UserName" + getOrgId();
    }

    @Override
    public boolean hasBiometricsSetUp(Context context)
    {
        // Short-circuits in order: a null context gives false before any biometric check runs, and
        // device support is checked before the per-org stored setting.
        return context != null && BiometricUtils.isBiometricAvailable(context) && DeviceStorage.isBiometricLoginEnabled(getOrgId());
    }

    @Override
    public boolean hasPasscodeSetUp()
    {
        return DeviceStorage.isPasscodeLoginEnabled(getOrgId());
    }

    @Override
    public void removeBiometricLogin(Context context)
    {
        SecondaryLoginHelper.removeBiometricLogin(context, getOrgId());
    }

    @Override
    public void removePasscodeLogin(Context context)
    {
        SecondaryLoginHelper.removePasscodeLogin(context, getOrgId());
    }

    @Override
    public void removeSecondaryLogin(Context context)
    {
        SecondaryLoginHelper.removeSecondaryLogin(context, getOrgId());
    }

    public ArrayList getSamlLoginCookiesToPersist()
    {
        // Parsed only while the list is empty. If the option is blank, the parse is simply retried
        // on the next call.
        if (samlCookiesToPersist.isEmpty())
        {
            String samlLoginCookiesToPersist = (String)options.getOrDefault(SAMLLOGINCOOKIESTOPERSIST_KEY, "");
            if (!StringUtils.isNullOrWhiteSpace(samlLoginCookiesToPersist))
            {
                // Entries are trimmed but not filtered, so "a,,b" keeps an empty middle entry.
                ArrayList<String> cookies = new ArrayList<String>(Arrays.asList(samlLoginCookiesToPersist.split(",")));
                for (String cookie : cookies)
                {
                    samlCookiesToPersist.add(cookie.trim());
                }
            }
        }
        return samlCookiesToPersist;
    }

    public String getSamlLoginDomainToUseForCookiesToPersist()
    {
        if (samlLoginDomain == null)
        {
            samlLoginDomain = (String)options.getOrDefault(SAMLLOGINDOMAINTOPERSIST_KEY, "");
        }
        return samlLoginDomain;
    }

    public boolean isSAMLLoginMethodSecondary()
    {
        if (samlLoginMethodSecondary == null)
        {
            // The value is cached after the first read, and a missing key counts as false. The
            // values 1, true, android and both (the last three in any case) make SAML the
            // secondary method; anything else gives false.
            samlLoginMethodSecondary = (String)options.getOrDefault(SAMLLOGINISSECONDARYMETHOD_KEY, "false");
        }
        //If the secondary SAML login setting is set, use SAML authentication as the secondary method instead of the username/password.
        return samlLoginMethodSecondary != null && (samlLoginMethodSecondary.equals("1") || samlLoginMethodSecondary.equalsIgnoreCase("true") || samlLoginMethodSecondary.equalsIgnoreCase("android") || samlLoginMethodSecondary.equalsIgnoreCase("both"));
    }

    /**
     * Checks if authentication using username and password is allowed.
     * @return true if username and password authentication is allowed, false otherwise.
     */
    public boolean isUsernamePasswordLoginAllowed()
    {
        return !isUsernamePasswordLoginDisabled();
    }

    /**
     * Checks if authentication using username and password is disabled.
     * @return true if username and password authentication is disabled, false otherwise.
     */
    public boolean isUsernamePasswordLoginDisabled()
    {
        boolean result = false;
        // App review mode never disables username and password login, and the option is not even
        // read then. Outside review mode, the same four values as the SAML check mean disabled,
        // and the option value is cached.
        if (MyChartManager.isAppReviewModeEnabled()) {
            result = false;
        }
        else {
            if (disableUsernamePasswordLogin == null) {
                disableUsernamePasswordLogin = (String) options.getOrDefault(DISABLEUSERNAMEPASSWORDLOGIN_KEY, "false");
            }
            if (disableUsernamePasswordLogin == null) {
                result = false;
            } else {
                result = disableUsernamePasswordLogin.equals("1") || disableUsernamePasswordLogin.equalsIgnoreCase("true") || disableUsernamePasswordLogin.equalsIgnoreCase("android") || disableUsernamePasswordLogin.equalsIgnoreCase("both");
            }
        }

        return result;
    }

    /**
     * Checks if authentication using secondary login method is enabled.
     * @return true if the secondary login method is enabled, false otherwise.
     */
    public boolean isSecondaryLoginEnabled()
    {
        // Integer parsing is tried first: 1 means disabled, and any other number, such as 0 or 2,
        // means enabled. Non-numeric text falls back to parseBoolean, so true means disabled. A
        // missing option means enabled. The decision is cached.
        if (disableSecondaryLogin == null) {
            String secondaryLoginStr = (String) options.get(DISABLESECONDARYLOGIN_KEY);
            if (secondaryLoginStr != null) {
                try {
                    disableSecondaryLogin = Integer.parseInt(secondaryLoginStr) == 1;
                } catch (NumberFormatException e) {
                    disableSecondaryLogin = Boolean.parseBoolean(secondaryLoginStr);
                }
            } else {
                disableSecondaryLogin = Boolean.FALSE;
            }
        }
        return !disableSecondaryLogin;
    }

    public String getFaqUrl()
    {
        return faqUrl;
    }

    private void setFaqUrl(String faqUrl)
    {
        this.faqUrl = faqUrl;
    }

    public LocaleSettings getLocaleSettings()
    {
        return localeSettings;
    }

    public void setLocaleSettings(LocaleSettings localeSettings)
    {
        this.localeSettings = localeSettings;
    }

    public boolean hasLocaleSettings()
    {
        return localeSettings != null;
    }

    public PELocale getDefaultLocale()
    {
        // The locale getters read the field into a local once, then use that copy for both the
        // null check and the call. Without settings they fall back to English US.
        LocaleSettings localeSettings = this.localeSettings;
        if (localeSettings == null)
        {
            return PELocale.getEnglishUS();
        }
        return localeSettings.getDefaultLocale();
    }

    @Override
    public PELocale getCurrentLocale()
    {
        LocaleSettings localeSettings = this.localeSettings;
        if (localeSettings == null)
        {
            return PELocale.getEnglishUS();
        }
        return localeSettings.getCurrentLocale();
    }

    public List<PELocale> getAllowedLocales(Context context)
    {
        LocaleSettings localeSettings = this.localeSettings;
        if (localeSettings == null)
        {
            // Returns a new empty list each time rather than a shared one, so callers may modify
            // it.
            return new ArrayList<>();
        }
        return localeSettings.getAllowedLocales(context);
    }

    public PELocale matchLocale(Context context, List locales)
    {
        LocaleSettings localeSettings = this.localeSettings;
        if (localeSettings == null)
        {
            // Returns null when no locale settings exist, so callers must handle a missing match.
            return null;
        }
        return localeSettings.match(context, locales);
    }

    public PELocale getPrimaryLocale()
    {
        return primaryLocale;
    }

    public void setPrimaryLocale(PELocale primaryLocale)
    {
        this.primaryLocale = primaryLocale;
    }

    public String getServerPrimaryLocale(Context context)
    {
        String myServerPrimaryLocale = context.getString(R.string.Branding_ServerPrimaryLocale).trim();
        // An empty primary locale resource gives the English US code.
        return TextUtil.isNullOrEmpty(myServerPrimaryLocale) ? PELocale.getEnglishUS().getCode() : myServerPrimaryLocale;
    }

    public List getServerAllowedLocales(Context context)
    {
        String[] myServerAllowedLocales = context.getString(R.string.Branding_AllowedLocales).trim().split(",");
        List allowedLocales = StringListUtils.toList(myServerAllowedLocales);
        // Splitting an empty resource on commas gives one empty entry. That case is replaced by a
        // single English US code, so the branded build always passes a non-empty list.
        return allowedLocales.size() == 1 && ((String)allowedLocales.get(0)).isEmpty() ? Collections.singletonList(PELocale.getEnglishUS().getCode()) : allowedLocales;

    }

    @Override
    public String getAllowedLanguages()
    {
        // Returns the raw option string, or the English language code when the key is missing.
        String allowedLanguages = (String)getOptions().get(ALLOWEDLANGUAGES_KEY);
        return allowedLanguages == null ? Language.getEnglish().getCode() : allowedLanguages;
    }

    @Override
    public String getDefaultLanguage()
    {
        String defaultLanguage = (String)getOptions().get(DEFAULTLANGUAGE_KEY);
        return defaultLanguage == null ? Language.getEnglish().getCode() : defaultLanguage;
    }

    @Override
    public String getFormatterLocale()
    {
        // Reads the FORMATTERLOCALE option as a string. This is separate from the formatterLocale
        // field, which getFormatterPELocale returns and the override options set.
        String formatterLocale = (String)getOptions().get(FORMATTERLOCALE_KEY);
        return formatterLocale == null ? PELocale.getEnglishUS().getCode() : formatterLocale;
    }

    public void setFormatterLocale(PELocale formatterLocale) {
        this.formatterLocale = formatterLocale;
    }

    public PELocale getFormatterPELocale() {
        return formatterLocale;
    }

    public String getFormatterLocaleOverride(Context context) {
        String formatterLocaleOverride = null;
        // Only branded apps consult the override resource. Otherwise the result is null, and
        // getBrandedServer then leaves the formatter locale unset.
        if (MyChartManager.isBrandedApp())
        {
            String brandingOverride = context.getString(R.string.Branding_FormatterLocaleOverride).trim();
            if (!TextUtil.isNullOrEmpty(brandingOverride))
            {
                formatterLocaleOverride = brandingOverride;
            }
        }
        return formatterLocaleOverride;
    }

    public String getSupportPhoneNumber()
    {
        return supportPhoneNumber;
    }

    public final void setSupportPhoneNumber(String supportPhoneNumber)
    {
        this.supportPhoneNumber = supportPhoneNumber;
    }

    public String getSupportEmailAddress()
    {
        return supportEmailAddress;
    }

    public final void setSupportEmailAddress(String supportEmailAddress)
    {
        this.supportEmailAddress = supportEmailAddress;
    }

    public boolean isShowSupportOptions()
    {
        return showSupportOptions;
    }

    public final String resolveUrl(String url)
    {
        String resolvedUrl = url;
        // Only URLs starting with ./ are changed, and only in phonebook mode. The result takes its
        // scheme and authority from the stored phonebook URL and keeps the given path. Null and
        // all other URLs are returned unchanged.
        if (url != null && url.startsWith("./") && getCustomServerType() == CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            Uri myURI = Uri.parse(PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl));
            Uri.Builder resolvedImageUriBuilder = Uri.parse(url).buildUpon();
            resolvedImageUriBuilder.scheme(myURI.getScheme());
            resolvedImageUriBuilder.authority(myURI.getAuthority());
            resolvedUrl = resolvedImageUriBuilder.build().toString();
        }
        return resolvedUrl;
    }

    public boolean isTurnOffMobileAppReviewCard() {
        return turnOffMobileAppReviewCard;
    }

    public final void setUseNewHomepageFromString(String useNewHomepage) 
    {
        if (StringUtils.isNullOrWhiteSpace(useNewHomepage))
        {
            return;
        }
        // Blank input leaves the current flag alone, and any text other than true in any case sets
        // it to false.
        this.setUseNewHomepage(Boolean.parseBoolean(useNewHomepage));
    }

    /**
     * Despite the generic name, this sets only the mobile app review card flag, with the same
     * blank handling as setUseNewHomepageFromString.
     */
    public void setBooleanFlagFromString(String aFlag)
    {
        if (StringUtils.isNullOrWhiteSpace(aFlag))
        {
            return;
        }
        this.setTurnOffMobileAppReviewCard(Boolean.parseBoolean(aFlag));
    }

    public void setTurnOffMobileAppReviewCard(boolean turnOffAppReviewCard) 
    {
        this.turnOffMobileAppReviewCard = turnOffAppReviewCard;
    }
    
    public boolean shouldShowHomePage()
    {
        boolean shouldShowHomePage = false;
        // Only self-submitted apps can show the home page. They then need both the HOME_PAGE
        // feature, which itself accepts useNewHomepage as one route, and the new homepage flag.
        if(!MyChartManager.isSelfSubmittedApp())
        {
            return shouldShowHomePage;
        }

        shouldShowHomePage = this.isFeatureAvailable(SupportedFeature.HOME_PAGE);

        return shouldShowHomePage && isUseNewHomepage();
    }

    /**
     * Outside self-submitted apps this is always false. Inside them, the branding boolean decides,
     * and the instance's suppressOnboarding field is not read.
     */
    public boolean shouldSuppressHomepageOnboarding(Context context) {
        boolean suppressOnboarding = false;
        if(!MyChartManager.isSelfSubmittedApp())
        {
            return suppressOnboarding;
        }

        return context.getResources().getBoolean(R.bool.Branding_Suppress_Homepage_Onboarding);
    }

    public void setBrandedTheme(BrandedTheme brandedTheme, boolean override)
    {
        // Only replace the current theme when overriding or when the current theme has not been set
        if (override || !this.theme.hasBeenSet())
        {
            this.theme = brandedTheme;
            this.theme.setThemeColor(getThemeColor());
        }
    }

    public BrandedTheme getBrandedTheme() 
    {
        return theme;
    }
    
    @Override
    public void setTheme(IPETheme theme)
    {
        // Only BrandedTheme instances are accepted, and they always replace the current theme.
        // Other IPETheme implementations are ignored.
        if(theme instanceof BrandedTheme)
        {
            setBrandedTheme((BrandedTheme)theme, true);
        }
    }

    @Override
    public String getBaseImageUrlPath()
    {
        return getBrandedTheme().getImageBaseUrl();
    }

    @Override
    public boolean getHasAcordexLicense()
    {
        // Guards against a null theme, which only a direct write to the public field or a parcel
        // with no theme could cause.
        BrandedTheme brandedTheme = getBrandedTheme();
        if (brandedTheme == null)
        {
            return false;
        }
        return brandedTheme.hasAcordexLicense();
    }

    @Override
    public int getLoginActionBarButtonColor(Context context)
    {
        return getBrandedTheme().getBrandedColorOrDefault(context, IPETheme.BrandedColor.BAR_BUTTON_COLOR);
    }

    @Override
    public int getLoginActionBarColor(Context context)
    {
        // A custom bar color from the theme wins. Otherwise ServerColors derives one from this
        // server.
        Integer color = getBrandedTheme().getCustomBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR);
        return color != null ? color.intValue() : new ServerColors(context, this).getActionBarColor();
    }

    @Override
    public int getLoginActionBarTextColor(Context context)
    {
        return getBrandedTheme().getBrandedColorOrDefault(context, IPETheme.BrandedColor.BAR_TEXT_COLOR);
    }

    @Override
    public int getLoginBackgroundColor(Context context)
    {
        return new ServerColors(context, this).getLoginBackgroundColor();
    }

    @Override
    public int getLoginStatusBarColor(Context context)
    {
        Integer color = getBrandedTheme().getCustomBrandedColor(context, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR);
        return color != null ? color.intValue() : new ServerColors(context, this).getStatusBarColor();
    }

    @Override
    public int getNeutralButtonColor(Context context)
    {
        // The neutral button colors always come from the default theme, never from this server's
        // branded theme.
        return DefaultTheme.getInstance().getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR);
    }

    @Override
    public int getNeutralButtonTextColor(Context context)
    {
        return DefaultTheme.getInstance().getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR);
    }

    public String getDefaultLocaleCode(Context context) {
        String myDefaultLocale = context.getString(R.string.Branding_DefaultLocale).trim();
        return TextUtil.isNullOrEmpty(myDefaultLocale) ? PELocale.getEnglishUS().getCode() : myDefaultLocale;
    }

    /**
     * Gets the custom String by the given string type
     * @return The custom String by the given stringType
     */
    @Override
    public String getCustomString(Context context, OrganizationCustomString stringType)
    {
        // Maps the organization string type to the CustomStrings type with the same enum name, so
        // the two enums must keep matching constant names.
        return CustomStrings.getString(context, CustomStrings.StringType.getStringType(stringType.name()));
    }

    @Override
    public String getCustomString(Context context, OrganizationCustomString stringType, Map keyValues)
    {
        return CustomStrings.getFormattedString(context, CustomStrings.StringType.getStringType(stringType.name()), keyValues);
    }

    @Override
    public ArrayList<String> getSearchTerms()
    {
        // Search terms are the organization name, the brand name unless it equals the standard app
        // name ignoring case, then every mnemonic and former mnemonic. The standard name is read
        // through the static application context, which must be set first.
        ArrayList<String> searchers = new ArrayList<>();
        searchers.add(getOrganizationName());
        if (!MyChartManager.applicationContext.getString(R.string.wp_standard_app_name_name).equalsIgnoreCase(getMyChartBrandName()))
        {
            searchers.add(getMyChartBrandName());
        }
        searchers.addAll(Arrays.asList(getMnemonics()));
        searchers.addAll(Arrays.asList(getFkaMnemonics()));
        return searchers;
    }

    public boolean hasSupportOptions()
    {
        // Blank values count as missing, so empty options parsed from XML do not make support
        // options appear.
        return !StringUtils.isNullOrWhiteSpace(getSupportEmailAddress()) ||
                !StringUtils.isNullOrWhiteSpace(getSupportPhoneNumber()) ||
                !StringUtils.isNullOrWhiteSpace(getFaqUrl());
    }


    /**
     * Matches a set of search terms in a target string
     * @param query The search query
     * @param searchText The string to search in
     * @return A {@link CustomerSearchRank} indicating how well the search terms match the text
     */
    public static CustomerSearchRank matchSearchRank(String query,
                                                     String searchText)
    {
        // Ranks from strongest to weakest: EXACT for a multi-word query found whole in the text,
        // FULL for a query word matching a whole word, PARTIAL for a query word inside a word. For
        // example, query "mary clinic" against "St. Mary Hospital" gives FULL through MARY, while
        // "hosp" gives PARTIAL.
        if (TextUtil.isNullOrEmpty(query) || TextUtil.isNullOrEmpty(searchText))
            return CustomerSearchRank.NO_MATCH;

        // First, check if the search text contains the query
        // Don't bother if there's only one word in the query - the other searches will find the same thing
        if (query.split(" ").length != 1
                && searchText.toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US)))
        {
            return CustomerSearchRank.EXACT_MATCH;
        }

        // Check each word that makes up the query
        for (String word : query.toUpperCase(Locale.US).split(" "))
        {
            if (word.isEmpty())
            {
                continue;
            }

            // First check for a full word match
            Pattern pattern = Pattern.compile("(?i)\\b" + Pattern.quote(word) + "\\b");
            if (pattern.matcher(searchText).find())
            {
                return CustomerSearchRank.FULL_WORD_MATCH;
            }

            // Then check for a partial word match
            if (searchText.toUpperCase(Locale.US).contains(word))
            {
                return CustomerSearchRank.PARTIAL_WORD_MATCH;
            }
        }
        return CustomerSearchRank.NO_MATCH;
    }

    /**
     * Gets the best search rank for this organization
     */
    public CustomerSearchRank getBestSearchRank(String query)
    {
        // Checks the organization name, brand name, raw locations string, then each mnemonic, and
        // returns the first rank that is not NO_MATCH rather than the strongest one. Former
        // mnemonics are not checked here, although getSearchTerms includes them.
        CustomerSearchRank bestRank = CustomerSearchRank.NO_MATCH;

        bestRank = matchSearchRank(query, getOrganizationName());
        if (bestRank != CustomerSearchRank.NO_MATCH)
            return bestRank;

        bestRank = matchSearchRank(query, getMyChartBrandName());
        if (bestRank != CustomerSearchRank.NO_MATCH)
            return bestRank;

        bestRank = matchSearchRank(query, locations);
        if (bestRank != CustomerSearchRank.NO_MATCH)
            return bestRank;

        for (String mnemonic : getMnemonics())
        {
            bestRank = matchSearchRank(query, mnemonic);
            if (bestRank != CustomerSearchRank.NO_MATCH)
                return bestRank;
        }
        return bestRank;
    }

    /**
     * Sets up the locale settings of this server
     */
    public void setupLocaleSettingsSource(Context context, PELocale fallbackLocale, List allowedLocales)
    {
        //Allow all translated locales when the preference is set
        try
        {
            // When the allow-all preference is on, the translated locales plus Russian replace the
            // given list. A failure while reading the preference keeps the caller's list.
            if (PreferenceUtils.getBoolean(MyChartManager.sPrefKeyAllowAllLocales))
            {
                allowedLocales = PELocale.getTranslatedLocales();
                allowedLocales.add(PELocale.getRussian());
            }
        }
        catch(Exception ex){}//On failure, keep the given allowed locales.

        ServerLocaleSourceReader serverLocaleSourceReader;
        // With no fallback locale or an empty list, locales come from this server through
        // WebServerLocaleSource. Otherwise the fixed fallback and list are used.
        if (fallbackLocale == null || allowedLocales.isEmpty()) {
            serverLocaleSourceReader = new WebServerLocaleSource(this);
        } else  {
            serverLocaleSourceReader = new DefaultLocaleSource(fallbackLocale, allowedLocales);
        }

        // The new settings replace any earlier ones. The server source and the device locale
        // source are combined inside LocaleSettings.
        LocaleSettings localeSettings = new LocaleSettings(context, serverLocaleSourceReader, new AndroidDeviceLocaleSettings());

        this.setLocaleSettings(localeSettings);
    }

    public void refreshLocaleSettings(Context context)
    {
        // Does nothing when locale settings were never set up.
        if(this.localeSettings != null)
        {
            this.localeSettings.refresh(context);
        }
    }

    public String getBrandHeaderUrl()
    {
        return getBrandedTheme().getHeaderImageUrl();
    }

    public void getBrandHeader(Context context, IImageLoaderListener listener)
    {
        // With no header URL, the local header bitmap is delivered to the listener right away with
        // a null second argument. Otherwise ImageLoader loads the URL, which the lambda data
        // source returns unchanged.
        if(StringUtils.isNullOrWhiteSpace(getBrandHeaderUrl()))
        {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),getHeaderBackground(context));
            listener.onImageLoaded(bitmapDrawable, null);
        }
        else
        {
            String url = getBrandHeaderUrl();
            ImageLoader.loadImage(context, (ICacheableImageDataSource) () -> WebServer.identity(url), listener);
        }
    }

    public void getBrandLogo(Context context, IImageLoaderListener listener, boolean lightTheme)
    {
        // getBrandLogoUrl is called twice here, and each call may recompute the user logo. Without
        // a URL, the cached action bar logo for the given theme is delivered at once.
        if(StringUtils.isNullOrWhiteSpace(getBrandLogoUrl()))
        {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), getActionBarLogo(context, lightTheme));
            listener.onImageLoaded(bitmapDrawable, null);
        }
        else
        {
            String url = getBrandLogoUrl();
            ImageLoader.loadImage(context, (ICacheableImageDataSource) () -> WebServer.identityUrl(url), listener);
        }
    }

    /**
     * Pass-through helpers whose only job is to return the URL captured by the image data source
     * lambdas.
     */
    private static String identity(String v) {
        return v;
    }

    public static String identityUrl(String v) {
        return v;
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality requires the exact same class and the same org ID, and nothing else. Two
        // servers with null org IDs are equal.
        if (this == other)
        {
            return true;
        }
        if (other == null)
        {
            return false;
        }
        if (getClass() != other.getClass())
        {
            return false;
        }
        WebServer server = (WebServer) other;
        if (getOrgId() == null)
        {
            if (server.getOrgId() != null)
            {
                return false;
            }
        }
        else if (!getOrgId().equals(server.getOrgId()))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Matches equals by hashing only the org ID. A null org ID hashes to 31.
        int result = orgId == null ? 0 : orgId.hashCode();
        result += 31;
        return result;
    }

    /** The phonebook XML this server was read from, when it came from the stored phonebook. */
    private String phonebookXml;

    /**
     * Set only for servers taken from the stored phonebook; toString then returns this XML.
     */
    public void setPhonebookXml(String phonebookXml)
    {
        this.phonebookXml = phonebookXml;
    }

    /** The stored phonebook XML when there is one, so stored servers can be joined and read again. */
    @Override
    public String toString()
    {
        // Without stored XML, this falls back to Object.toString, the class name plus a hash.
        return phonebookXml != null ? phonebookXml : super.toString();
    }

    //
    // Parcelable
    //

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        // Write order must match the Parcel constructor exactly. Fields not written here, such as
        // dxoId, country, bitmaps, colors, locale settings, customLoginUrl and the lazy caches,
        // come back at their defaults. The lazy ones are rebuilt from the serialized options.
        out.writeString(orgId);
        out.writeString(organizationName);
        out.writeString(websiteName);
        out.writeString(myChartBrandName);
        out.writeString(url);
        out.writeString(imageHandle);
        out.writeString(usernameText);
        out.writeString(passwordText);
        out.writeString(locations);
        out.writeSerializable(options);
        out.writeStringList(organizationAllowedHosts);
        // Seven flags are packed into one array. The reader allocates exactly seven slots and
        // unpacks them in this same order, so adding a flag means changing both sides.
        out.writeBooleanArray(new boolean[] {useNewHomepage, turnOffMobileAppReviewCard, turnOffOnboardingSecondaryLogin, suppressOnboarding, showSupportOptions, showOrgLogo, showBiometricPrompt});
        out.writeString(loginConfigFileUrl);
        out.writeString(websiteBrandingUrl);
        out.writeSerializable(theme);
    }

    public WebServer(Parcel in)
    {
        // url and imageHandle are assigned directly, without resolveUrl, because they were already
        // resolved when written. locations goes through setLocations, which turns a null into an
        // empty string.
        orgId = in.readString();
        organizationName = in.readString();
        websiteName = in.readString();
        myChartBrandName = in.readString();
        url = in.readString();
        imageHandle = in.readString();
        usernameText = in.readString();
        passwordText = in.readString();
        setLocations(in.readString());
        options = (HashMap)in.readSerializable();
        // Fills the list created by the field initializer instead of replacing it.
        in.readStringList(organizationAllowedHosts);
        boolean[] boolValues = new boolean[7];
        in.readBooleanArray(boolValues);
        useNewHomepage = boolValues[0];
        turnOffMobileAppReviewCard = boolValues[1];
        turnOffOnboardingSecondaryLogin = boolValues[2];
        suppressOnboarding = boolValues[3];
        showSupportOptions = boolValues[4];
        showOrgLogo = boolValues[5];
        showBiometricPrompt = boolValues[6];
        loginConfigFileUrl = in.readString();
        websiteBrandingUrl = in.readString();
        // The theme is deserialized as it was written; a null written theme leaves this field
        // null.
        theme = (BrandedTheme)in.readSerializable();
    }

    //
    // Organization referred to by the WebServer
    //

    @Override
    public boolean isFeatureAvailable(SupportedFeature feature)
    {
        // With no signed-in user, every feature reports false, including H2G_ACTIONS, which
        // otherwise depends only on the device.
        MyChartUser user = SessionContext.getCurrentUser();
        if (user == null)
        {
            return false;
        }
            
        switch (feature) {

        case MARK_HMTOPIC_COMPLETE:                 return user.getAvailable2017Features().contains(EpicServicesAvailable2017.MARK_HMTOPIC_COMPLETE);
        case MOBILE_OPTIMIZED_WEB:                  return user.getAvailable2015Features().contains(EpicServicesAvailable2015.MobileOptimizedWeb);
        case PATIENT_FRIENDLY_NAME:                 return user.getAvailable2016Features().contains(EpicServicesAvailable2016.PATIENT_FRIENDLY_NAME);
        case MYCHART_EPIC_FUN_FACTS:                return user.getAvailable2025Features().contains(EpicServicesAvailable2025.MYCHART_EPIC_FUN_FACTS);
        case DECLUTTERED_QNR_NAVIGATION_BUTTONS:    return user.getAvailable2024Features().contains(EpicServicesAvailable2024.DECLUTTERED_QNR_NAVIGATION_BUTTONS);
        // Search needs both the local enable-search preference and the server flag. The preference
        // is checked first, so the server flag is never read when search is off locally.
        case MYCHART_SEARCH:
            boolean enableSearch = PreferenceUtils.getBoolean(MyChartManager.sPrefKeyEnableSearch);
            if (!enableSearch)
            {
                return false;
            }

            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MYCHART_SEARCH);
        // The server must report the home page, and either the server's use flag or this
        // instance's new homepage flag must be on.
        case HOME_PAGE:
            boolean hasEpicHomepageAvailable = user.getAvailable2019Features().contains(EpicServicesAvailable2019.HomePage);
            boolean useHomePage = user.getAvailable2019Features().contains(EpicServicesAvailable2019.UseHomePage);
            boolean useNewHomepage = this.isUseNewHomepage();
            return hasEpicHomepageAvailable && (useHomePage || useNewHomepage);
        case EDUCATION:                             return user.getAvailable2018Features().contains(EpicServicesAvailable2018.EDUCATION);
        // Decided by the device alone, not by the user's server flags.
        case H2G_ACTIONS:                           return DeviceUtils.supportsH2GActions();
        case NPP_MOBILE_OPTIMIZED_WEB:              return user.getAvailable2018Features().contains(EpicServicesAvailable2018.NPP_MOBILE_OPTIMIZED_JUMP);
        case MO_DIRECT_URL:                         return user.getAvailable2018Features().contains(EpicServicesAvailable2018.MO_DIRECT_URL);
        case CARETEAM_SCHEDULING:                   return user.getAvailable2017Features().contains(EpicServicesAvailable2017.CARETEAM_SCHEDULING);
        case ENCOUNTERSPECIFIC_MEDICATIONS:         return user.getAvailable2018Features().contains(EpicServicesAvailable2018.ENCOUNTERSPECIFIC_MEDICATIONS);
        case PATIENT_ENTERED_FLOWSHEETS:            return user.getAvailable2014Features().contains(EpicServicesAvailable2014.PatientEnteredFlowsheets);
        case HM_SCHEDULING:                         return user.getAvailable2019Features().contains(EpicServicesAvailable2019.HMScheduling);
        case HAPPENING_SOON:                        return user.getAvailable2018Features().contains(EpicServicesAvailable2018.HAPPENING_SOON);
        case TEST_RESULTS:                          return user.getAvailable2016Features().contains(EpicServicesAvailable2016.TEST_RESULTS_LIST);
        case PROVIDER_PHOTOS:                       return user.getAvailable2016Features().contains(EpicServicesAvailable2016.PROVIDER_PHOTOS);
        case CLINICAL_INFO:                         return user.getAvailable2016Features().contains(EpicServicesAvailable2016.CLINICAL_INFO);
        case TREATMENT_TEAM:                        return user.getAvailable2018Features().contains(EpicServicesAvailable2018.TREATMENT_TEAM);
        case PROBLEM_LIST:                          return user.getAvailable2018Features().contains(EpicServicesAvailable2018.ENCOUNTER_PROBLEM_LIST);
        case MYC3_PERSONALIZATION:                  return user.getAvailable2017Features().contains(EpicServicesAvailable2017.MYC3_PERSONALIZATION);
        case SHARE_EVERYWHERE:                      return user.getAvailable2017Features().contains(EpicServicesAvailable2017.SHARE_EVERYWHERE);
        case TO_DO:                                 return user.getAvailable2017Features().contains(EpicServicesAvailable2017.TODO);
        case MYC3_NOTIFICATION_SETTINGS:            return user.getAvailable2018Features().contains(EpicServicesAvailable2018.MYC3_NOTIFICATION_SETTINGS);
        case TWO_FACTOR_OPT_IN:                     return user.getAvailable2019Features().contains(EpicServicesAvailable2019.TwoFactorOptIn);
        case HAPPY_TOGETHER:                        return user.getAvailable2017Features().contains(EpicServicesAvailable2017.HAPPY_TOGETHER);
        case MYC3_TIMEZONE_CUSTOMIZATION:           return user.getAvailable2018Features().contains(EpicServicesAvailable2018.MYCVC_TIMEZONE_CUSTOMIZATION);
        case PATIENT_CREATED_TASK:                  return user.getAvailable2019Features().contains(EpicServicesAvailable2019.PATIENT_CREATED_TASK);
        case TO_DO_PROGRESS:                        return user.getAvailable2019Features().contains(EpicServicesAvailable2019.TODO_PROGRESS);
        case MYC3_TASK_TYPE_NOTIFICATIONS:          return user.getAvailable2019Features().contains(EpicServicesAvailable2019.MYC3_TASK_TYPE_NOTIFICATIONS);
        case TREATMENT_TEAM_2019:                   return user.getAvailable2019Features().contains(EpicServicesAvailable2019.TREATMENT_TEAM);
        case PANEL_APPOINTMENTS:                    return user.getAvailable2019Features().contains(EpicServicesAvailable2019.PANEL_APPOINTMENTS);
        case MO_MESSAGES:                           return user.getAvailable2020Features().contains(EpicServicesAvailable2020.MO_MESSAGES);
        case MO_SHORTCUT_PERSONALIZATION:           return user.getAvailable2020Features().contains(EpicServicesAvailable2020.MO_SHORTCUT_PERSONALIZATION);
        case EXPLORE_MORE_AUDITING:                 return user.getAvailable2020Features().contains(EpicServicesAvailable2020.EXPLORE_MORE_AUDITING);
        case COVID_STATUS:                          return user.getAvailable2020Features().contains(EpicServicesAvailable2020.COVID_STATUS);
        case MO_TO_DO_CHANGE_DETAILS:               return user.getAvailable2020Features().contains(EpicServicesAvailable2020.MO_TO_DO_CHANGE_DETAILS);
        case BRANDING_PATHS_LOOKUP:                 return user.getAvailable2020Features().contains(EpicServicesAvailable2020.BRANDING_PATHS_LOOKUP);
        case TO_DO_PERSISTENT_QUESTIONNAIRES:       return user.getAvailable2020Features().contains(EpicServicesAvailable2020.TO_DO_PERSISTENT_QUESTIONNAIRES);
        case TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS:       return user.getAvailable2021Features().contains(EpicServicesAvailable2021.TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS);
        case UPCOMING_ORDERS:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.UPCOMING_ORDERS);
        case HP_REMOVE_FUN_ICONS:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.HP_REMOVE_FUN_ICONS);
        case HOW_TO_VIDEOS:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.HOW_TO_VIDEOS);
        case MO_PERSONAL_INFORMATION:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.MO_PERSONAL_INFORMATION);
        case LAUNCH_PREVENTIVE_CARE_FOR_HEALTH_MAINT:                         return user.getAvailable2019Features().contains(EpicServicesAvailable2019.HomePage);
        case MO_TO_DO:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.MO_TO_DO);
        case MO_EDUCATION:                          return user.getAvailable2021Features().contains(EpicServicesAvailable2021.MO_EDUCATION);
        case MO_EDUCATION_IP:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.MO_EDUCATION_IP);
        case COVID_PDF:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.COVID_PDF);
        case MO_IMMUNIZATIONS:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.MO_IMMUNIZATIONS);
        case PRELOGIN_COVID_STATUS:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.PRELOGIN_COVID_STATUS);
        case EMMI_EDUCATION:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.EMMI_EDUCATION);
        case HOME_PAGE_MENU_AUDIT:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.HOME_PAGE_MENU_AUDIT);
        case COVID_REGISTRY_QUERY:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.COVID_REGISTRY_QUERY);
        case COVID_VACCINE_RECONCILIATION:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.COVID_VACCINE_RECONCILIATION);
        case COVID_STATUS_ALWAYS_ON:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.COVID_STATUS_ALWAYS_ON);
        case COVID_TEST_RESULTS:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.COVID_TEST_RESULTS);
        case COVID_CREDENTIALS_HOW_TO_VIDEO:                         return user.getAvailable2021Features().contains(EpicServicesAvailable2021.COVID_CREDENTIALS_HOW_TO_VIDEO);
        case ENCOUNTER_SUMMARY_PDF_DOWNLOAD:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.ENCOUNTER_SUMMARY_PDF_DOWNLOAD);
        case H2G_COVID_VACCINE_SYNC:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.H2G_COVID_VACCINE_SYNC);
        case MO_COMMUNICATION_PREFERENCES:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.MO_COMMUNICATION_PREFERENCES);
        case NEW_BDSD_QNR_SECURITY:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.NEW_BDSD_QNR_SECURITY);
        case ACCOUNT_DEACTIVATION:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.ACCOUNT_DEACTIVATION);
        case FEATURE_LIBRARY:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.FEATURE_LIBRARY);
        case ARRIVAL_EVENT_AUDIT:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.ARRIVAL_EVENT_AUDIT);
        case MO_APPOINTMENT_ARRIVAL:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.MO_APPOINTMENT_ARRIVAL);
        case FEATURE_USAGE_LOGGING:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.FEATURE_USAGE_LOGGING);
        case PATIENT_ESTIMATES:                         return user.getAvailable2017Features().contains(EpicServicesAvailable2017.PATIENT_ESTIMATES);
        case MO_TEST_RESULTS:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.MO_TEST_RESULTS);
        case BDSD_MO_TEST_RESULTS:                         return user.getAvailable2023Features().contains(EpicServicesAvailable2023.BDSD_MO_TEST_RESULTS);
        case MO_PROVIDER_DETAILS:                         return user.getAvailable2022Features().contains(EpicServicesAvailable2022.MO_PROVIDER_DETAILS);
        case TWO_FACTOR_INFO_FOR_LOGIN:
            return user.getAvailable2022Features().contains(EpicServicesAvailable2022.TWO_FACTOR_INFO_FOR_LOGIN);
        case MO_MY_DOCUMENTS:
            return user.getAvailable2019Features().contains(EpicServicesAvailable2019.MO_MY_DOCUMENTS);
        case SELF_REPORTED_CLINICAL_UPDATES:
            return user.getAvailable2022Features().contains(EpicServicesAvailable2022.SELF_REPORTED_CLINICAL_UPDATES);
        case MO_APPOINTMENT_TICKET_DECLINE:                         return user.getAvailable2023Features().contains(EpicServicesAvailable2023.MO_APPOINTMENT_TICKET_DECLINE);
        case MO_PROVIDER_FINDER:                         return user.getAvailable2023Features().contains(EpicServicesAvailable2023.MO_PROVIDER_FINDER);
        case PERSONAL_NOTES:
            return user.getAvailable2023Features().contains(EpicServicesAvailable2023.PERSONAL_NOTES);
        case NPP_FDI_LINK:
            return user.getAvailable2023Features().contains(EpicServicesAvailable2023.NPP_FDI_LINK);
        case MYCHART_CENTRAL:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MYCHART_CENTRAL);
        case MO_TRACK_MY_HEALTH:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MO_TRACK_MY_HEALTH);
        case MO_PAPERLESS_SETTINGS:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MO_PAPERLESS_SETTINGS);
        case HEALTH_CONNECT:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.HEALTH_CONNECT);
        case MO_PAST_VISIT_DETAILS:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.PAST_VISIT_DETAILS);
        case EXPANDED_HOMEPAGE_SHORTCUTS:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.EXPANDED_HOMEPAGE_SHORTCUTS);
        case REMOTE_PROXY_ACCESS:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.REMOTE_PROXY_ACCESS);
        case PATIENT_ACCESS_UPDATES:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.PATIENT_ACCESS_UPDATES);
        case MO_HEALTH_SUMMARY:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MO_HEALTH_SUMMARY);
        case OIDC_FEDERATED_LOGOUT:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.OIDC_FEDERATED_LOGOUT);
        case SHOULD_USE_ORG_LOGO_CE:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.SHOULD_USE_ORG_LOGO_CE);
        case MYCHART_CENTRAL_DTC:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MYCHART_CENTRAL_DTC);
        case MO_SHARE_EVERYWHERE:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MO_SHARE_EVERYWHERE);
        case MYCHART_CENTRAL_ON:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MYCHART_CENTRAL_ON);
        case DRIVING_DIRECTIONS_CONSENT_ENABLED:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.DRIVING_DIRECTIONS_CONSENT_ENABLED);
        case MYCHART_CENTRAL_V1:
            return user.getAvailable2024Features().contains(EpicServicesAvailable2024.MYCHART_CENTRAL_V1);
        case MYCHART_PREVIEW_FEATURES:
            return user.getAvailable2025Features().contains(EpicServicesAvailable2025.MYCHART_PREVIEW_FEATURES);
        }

        // Any feature without a case here reports false.
        return false;
    }

    /**
     * Declared strongest match first after NO_MATCH. The search code compares ranks only against
     * NO_MATCH, never by order.
     */
    public enum CustomerSearchRank {
        NO_MATCH,
        EXACT_MATCH,
        FULL_WORD_MATCH,
        PARTIAL_WORD_MATCH
    }
}
