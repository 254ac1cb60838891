/*
 * Reads one patient from a JSON object into fixed identity fields and changeable nickname, colour
 * index, photo and alerts, and serves them through IWPPatient. Identity values fall back in a
 * chain: a missing Identifier takes the account id, and a missing EncryptedIdentifier takes the
 * identifier. The colour is kept only as an index into a seven-entry palette. setColor snaps any
 * colour to the nearest entry, and getTextColor picks black or white from that entry's brightness.
 * Equality and hashing use only the account id, and getPatientIndex relies on this to find the
 * person in the person manager's list.
 */
package epic.mychart.android.library.api.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.api.interfaces.IWPPersonPhotoListener;

/**
 * A patient of the logged-in portal session, as the portal's login answer describes it (one entry
 * of UserData.PatientData): its account, name, colour, the features its security allows, and the
 * alerts last loaded for it.
 */
public class SessionPerson implements IWPPatient {
    /**
     * Order matters: colorIndex points at positions here, so reordering or removing entries
     * changes the colour of every stored person.
     */
    private static final int[] PERSON_COLORS = {
            R.color.wp_default_person_color_1, R.color.wp_default_person_color_2, R.color.wp_default_person_color_3,
            R.color.wp_default_person_color_4, R.color.wp_default_person_color_5, R.color.wp_default_person_color_6,
            R.color.wp_default_person_color_7
    };

    private final String accountId;
    private final String identifier;
    private final String encryptedIdentifier;
    private final String fullname;
    private final boolean self;
    /**
     * Entries are stored upper-cased with Locale.US so hasSecurityPoint matches without regard to
     * case; repeated points collapse to one entry.
     */
    private final Set<String> securityPoints = new HashSet<>();
    private String nickname;
    private int colorIndex;
    private Bitmap photo;
    private List<IWPAlert> alerts = Collections.emptyList();

    SessionPerson(JSONObject json) {
        // A missing AccountId gives an empty string, never null, so equals and hashCode cannot
        // fail on it.
        accountId = json.optString("AccountId");
        // With only {"AccountId":"A1"}, both identifier and encryptedIdentifier become "A1".
        identifier = json.optString("Identifier", accountId);
        encryptedIdentifier = json.optString("EncryptedIdentifier", identifier);
        fullname = json.optString("Fullname");
        // JSON null is checked on its own so that it maps to a Java null; a null or missing
        // nickname makes getNickname return the full name.
        nickname = json.isNull("Nickname") ? null : json.optString("Nickname", null);
        // Any int is accepted here, including negative or too-large values; getColor brings it
        // into range when it is read.
        colorIndex = json.optInt("ColorIndex", 0);
        self = json.optBoolean("IsSelf", false);
        JSONArray features = json.optJSONArray("SecurityPoints");
        if (features != null) {
            for (int i = 0; i < features.length(); i++) {
                securityPoints.add(features.optString(i).toUpperCase(Locale.US));
            }
        }
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getEncryptedIdentifier() {
        return encryptedIdentifier;
    }

    @Override
    public String getFullname() {
        return fullname;
    }

    /**
     * The nickname the user gave this person, or the full name when there is none.
     */
    @Override
    public String getNickname() {
        // An empty nickname also falls back to the full name.
        return nickname == null || nickname.isEmpty() ? fullname : nickname;
    }

    void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Whether this is the logged-in user's own record rather than a proxy subject.
     */
    public boolean isSelf() {
        return self;
    }

    public boolean hasSecurityPoint(String securityPoint) {
        // A null query returns false instead of throwing; the query is upper-cased the same way
        // the stored points were.
        return securityPoint != null && securityPoints.contains(securityPoint.toUpperCase(Locale.US));
    }

    @Override
    public int getColor(Context context) {
        // floorMod keeps the index inside the palette: 9 maps to 2, and -1 maps to 6.
        return ContextCompat.getColor(context, PERSON_COLORS[Math.floorMod(colorIndex, PERSON_COLORS.length)]);
    }

    int getColorIndex() {
        return colorIndex;
    }

    /**
     * Takes the palette colour nearest to [color]; the palette is what the portal stores.
     */
    void setColor(Context context, int color) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < PERSON_COLORS.length; i++) {
            int c = ContextCompat.getColor(context, PERSON_COLORS[i]);
            // Squared RGB distance, with alpha ignored; the square root is not needed because only
            // the ordering of distances matters.
            double d = Math.pow(Color.red(c) - Color.red(color), 2) + Math.pow(Color.green(c) - Color.green(color), 2)
                    + Math.pow(Color.blue(c) - Color.blue(color), 2);
            // The strict comparison means that on a tie the earlier palette index wins.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        colorIndex = best;
    }

    /**
     * Black or white, whichever reads better on this person's colour.
     */
    @Override
    public int getTextColor(Context context) {
        int c = getColor(context);
        // Weighted brightness from 0 to 1: pure yellow (255,255,0) gives 0.886 and gets black
        // text, while pure blue gives 0.114 and gets white text.
        double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }

    @Override
    public Bitmap getPhoto(Context context, boolean forceReload, IWPPersonPhotoListener listener) {
        // No loading happens here; the listener hears about the cached photo at once, as loaded if
        // it is set and as failed if it is not.
        if (listener != null) {
            if (photo != null) {
                listener.onPhotoLoaded(this, photo);
            } else {
                listener.onPhotoLoadFailed(this);
            }
        }
        return photo;
    }

    void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public List<IWPAlert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<IWPAlert> alerts) {
        // Copied and wrapped, so later changes to the caller's list do not reach this person and
        // getAlerts cannot be modified; a null argument throws from the ArrayList copy.
        this.alerts = Collections.unmodifiableList(new ArrayList<>(alerts));
    }

    @Override
    public int getPatientIndex() {
        // Returns -1 when the list holds no person with this account id.
        return WPAPIPersonManager.getPersonList().indexOf(this);
    }

    @Override
    public boolean equals(Object o) {
        // Only the account id is compared, so two entries with different names but the same
        // account are equal.
        return o instanceof SessionPerson && accountId.equals(((SessionPerson) o).accountId);
    }

    @Override
    public int hashCode() {
        return accountId.hashCode();
    }
}
