/*
 * Holds one person's login data as Gson fills it from the server's JSON field names, and answers
 * rights and display questions from it. Security point checks ignore case, and the static helpers
 * return false for a null person or list instead of throwing. The colour index wraps into a
 * seven-entry table: it picks the theme's branded colour when a theme and context exist, else a
 * fixed ARGB colour, and the text colour is derived from that result. Photo and feature load
 * status are transient and change only through their update methods.
 */
package com.brivitra.patientengagement.authentication.login.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A person of a MyChart session as the server describes them at login: ids, names, the security
 * points (rights) the user has for them, and the colour and photo shown for them.
 */
public class MyChartPerson implements IPEPerson {
    /**
     * Both tables are indexed by the same wrapped index in getColor, so they must keep the same
     * length; the index is taken modulo PERSON_COLORS.length.
     */
    private static final IPETheme.BrandedColor[] PERSON_COLORS = {
            IPETheme.BrandedColor.PERSON_COLOR_1, IPETheme.BrandedColor.PERSON_COLOR_2, IPETheme.BrandedColor.PERSON_COLOR_3,
            IPETheme.BrandedColor.PERSON_COLOR_4, IPETheme.BrandedColor.PERSON_COLOR_5, IPETheme.BrandedColor.PERSON_COLOR_6,
            IPETheme.BrandedColor.PERSON_COLOR_7};
    private static final int[] FALLBACK_COLORS = {
            0xFF2E6DA4, 0xFF3C8D40, 0xFF8E44AD, 0xFFC0392B, 0xFFD35400, 0xFF16A085, 0xFF7F8C8D};

    @SerializedName("AccountId")
    public String accountId = "";
    @SerializedName("Identifier")
    protected String identifier = "";
    @SerializedName("EncryptedIdentifier")
    protected String encryptedIdentifier = "";
    @SerializedName("Fullname")
    protected String fullname = "";
    @SerializedName("Nickname")
    protected String nickname = "";
    @SerializedName("ColorIndex")
    protected int colorIndex;
    @SerializedName("SecurityPoints")
    protected List<String> securityPoints = new ArrayList<>();
    /**
     * Gson skips transient fields, so the photo and feature load status are never read from or
     * written to the JSON; they stay null until an update method sets them.
     */
    protected transient Bitmap photo;
    protected transient IAuthenticationComponentAPI.FeatureLoadStatus featureLoadStatus;
    @SerializedName("AccountIdType")
    protected IAuthenticationComponentAPI.IDType accountIdType = IAuthenticationComponentAPI.IDType.UNKNOWN;
    @SerializedName("IsContextForRedeemedOauthToken")
    protected boolean contextForRedeemedOauthToken;

    /** Whether the person holds the security point. */
    public static boolean hasSecurityPoint(String securityPoint, IPEPerson person) {
        // A null person gives false rather than a NullPointerException, so callers can pass the
        // current person without checking it.
        return person != null && person.hasSecurityPoint(securityPoint);
    }

    /** Whether the person holds any of the security points. */
    public static boolean hasAtLeastOneOf(Collection<String> securityPoints, IPEPerson person) {
        if (securityPoints == null || person == null) {
            return false;
        }
        for (String point : securityPoints) {
            if (person.hasSecurityPoint(point)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAtLeastOneOf(String[] securityPoints, IPEPerson person) {
        // Arrays.asList would throw on a null array, so the null check must come first.
        return securityPoints != null && hasAtLeastOneOf(java.util.Arrays.asList(securityPoints), person);
    }

    /** Whether the held points (e.g. of the current person) include any of the wanted ones. */
    public static boolean hasAtLeastOneOf(Collection<String> wanted, Collection<String> held) {
        // Unlike the person-based overload, this compares raw string lists with equalsIgnoreCase.
        // A null wanted point never matches, and null held entries are skipped.
        if (wanted == null || held == null) {
            return false;
        }
        for (String point : wanted) {
            for (String have : held) {
                if (have != null && have.equalsIgnoreCase(point)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public String getEncryptedIdentifier() {
        return encryptedIdentifier;
    }

    @Override
    public String getFullname() {
        return fullname;
    }

    /** The nickname, or the full name when no nickname is set. */
    @Override
    public String getNickname() {
        // A null or whitespace-only nickname falls back to the full name, which may itself be
        // empty. For example, nickname "  " with full name "Ann Lee" returns "Ann Lee".
        return nickname == null || nickname.trim().isEmpty() ? fullname : nickname;
    }

    public List<String> getSecurityPoints() {
        return securityPoints;
    }

    @Override
    public boolean hasSecurityPoint(String securityPoint) {
        if (securityPoint == null || securityPoints == null) {
            return false;
        }
        // Both sides are uppercased with Locale.US, so the device locale's case rules cannot
        // change which points match.
        String wanted = securityPoint.toUpperCase(Locale.US);
        for (String point : securityPoints) {
            if (point != null && point.toUpperCase(Locale.US).equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /** The person's colour: the organisation theme's person colour for the index. */
    @Override
    public int getColor(Context context) {
        // floorMod keeps the index between 0 and 6 even for negative or large values: colorIndex 9
        // gives 2, and -1 gives 6.
        int index = Math.floorMod(colorIndex, PERSON_COLORS.length);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme or context, the fixed colour at the same index is used.
        if (theme != null && context != null) {
            return theme.getBrandedColor(context, PERSON_COLORS[index]);
        }
        return FALLBACK_COLORS[index];
    }

    /** Black or white, whichever reads better on the person's colour. */
    public int getTextColor(Context context) {
        int color = getColor(context);
        // The weights are the Rec. 601 luma coefficients and give a brightness from 0 to 1. Pure
        // white gives 1.0, above 0.6, so the text is black; pure blue gives 0.114, so the text is
        // white.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }

    @Override
    public Bitmap getPhoto() {
        return photo;
    }

    @Override
    public void updateNickname(String newNickname) {
        // Setting null or a blank string here makes getNickname fall back to the full name.
        nickname = newNickname;
    }

    @Override
    public void updateColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public void updatePhoto(Bitmap newPhoto) {
        photo = newPhoto;
    }

    @Override
    public IAuthenticationComponentAPI.IDType getAccountIdType() {
        return accountIdType;
    }

    @Override
    public boolean isContextForRedeemedOauthToken() {
        return contextForRedeemedOauthToken;
    }

    @Override
    public IAuthenticationComponentAPI.FeatureLoadStatus getFeatureLoadStatus() {
        return featureLoadStatus;
    }

    @Override
    public void updateFeatureLoadStatus(IAuthenticationComponentAPI.FeatureLoadStatus status) {
        featureLoadStatus = status;
    }

    /** A person has no service address of their own; the user's or organisation's is used. */
    @Override
    public String getWebServiceUrl(UrlType urlType) {
        return null;
    }
}
