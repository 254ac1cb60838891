package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.locales.PELocale;

import java.util.Map;

/** The organisation a session belongs to. */
public interface IPEOrganization {

    String getOrgId();

    String getIdentifier();

    String getWebsiteName();

    String getMyChartBrandName();

    IPETheme getTheme();

    boolean isFeatureAvailable(SupportedFeature feature);

    /** Strings an organisation may word its own way (by the library's custom string names). */
    enum OrganizationCustomString {
        ABNORMAL_FLOWSHEET_READING_ALERT,
        AVS_PDF_WARNING_HEADER,
        CHANGE_DEFAULT_PATIENT,
        CUSTOMER_SERVICE_HEADER,
        CUST_SVC_TITLE,
        EVISIT_TITLE,
        LIST_SEPARATOR_PRIMARY,
        MEDICAL_ADVICE_HEADER,
        MEDIUM_DATE,
        MED_ADVICE_TITLE,
        MONTH_DATE_SHORT,
        PASSWORD_RESET_TITLE,
        PERSONALIZE_PHOTO_DISCLAIMER,
        RX_REFILL_BUTTON_DESCRIPTION_SINGLE,
        RX_REFILL_DETAILS_HEADER,
        RX_REFILL_NO_AVAILABLE_PHARMACIES,
        RX_REFILL_REQUEST_SUCCESS,
        TRACK_MY_HEALTH_HEADER
    }

    String getCustomString(Context context, OrganizationCustomString stringType);

    /** The custom string with its placeholders filled from keyValues. */
    String getCustomString(Context context, OrganizationCustomString stringType, Map keyValues);

    void setTheme(IPETheme theme);

    /** The base address the organisation's branding images are read from. */
    String getBaseImageUrlPath();

    boolean getHasAcordexLicense();

    /** The locale the organisation's content is shown in now. */
    PELocale getCurrentLocale();

    /** The organisation's allowed language codes, comma-separated. */
    String getAllowedLanguages();

    String getDefaultLanguage();

    /** The locale code dates and numbers are formatted in. */
    String getFormatterLocale();

    /** The organisation's own label for the user name field of its login screen. */
    String getUsernameText();

    /** The logo shown on the organisation's login screen, once loaded. */
    Bitmap getOrgLoginImage();

    int getLoginActionBarButtonColor(Context context);

    int getLoginActionBarColor(Context context);

    int getLoginActionBarTextColor(Context context);

    int getLoginBackgroundColor(Context context);

    int getLoginStatusBarColor(Context context);

    int getNeutralButtonColor(Context context);

    int getNeutralButtonTextColor(Context context);
}
