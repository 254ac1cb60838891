package com.brivitra.patientengagement.authentication.login.models.menuitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * An entry of an organisation's login menu (help line, support e-mail, FAQ, a web page or another
 * app): its label, its icon and the URI it opens. Label and icon may be missing from the server's
 * data; the login screen fills them from the kind of URI.
 */
public class LoginFeature implements Serializable {

    /** What kind of target the URI opens. */
    public enum AppUriType {
        Phone,
        SMS,
        Mail,
        FAQ,
        Web,
        App,
        Unknown
    }

    @SerializedName("Name")
    private String name;
    @SerializedName("Uri")
    private String uri;
    /** The name of a drawable of the app to show as the icon, if the server names one. */
    @SerializedName("IconName")
    private String iconName;
    @Nullable
    private transient IImageDataSource icon;

    public LoginFeature() {
    }

    public LoginFeature(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getUri() {
        return uri != null ? uri : "";
    }

    /** The icon set on the feature (e.g. a fallback chosen by the login screen), or null. */
    @Nullable
    public IImageDataSource getIcon() {
        return icon;
    }

    public void setIcon(@Nullable IImageDataSource icon) {
        this.icon = icon;
    }

    /** The icon the server named, as one of the app's drawables; null when none is named or found. */
    @Nullable
    public Drawable getIcon(@NonNull Context context) {
        if (iconName == null || iconName.trim().isEmpty()) {
            return null;
        }
        int id = context.getResources().getIdentifier(iconName.trim(), "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /** The kind of target the URI opens. */
    @NonNull
    public AppUriType getAppUriType() {
        Uri parsed = Uri.parse(getUri());
        String scheme = parsed.getScheme() == null ? "" : parsed.getScheme().toLowerCase(Locale.US);
        switch (scheme) {
            case "tel":
                return AppUriType.Phone;
            case "sms":
            case "smsto":
                return AppUriType.SMS;
            case "mailto":
                return AppUriType.Mail;
            case "http":
            case "https":
                return AppUriType.Web;
            case "epichttp":
                return "faq".equalsIgnoreCase(parsed.getHost()) ? AppUriType.FAQ : AppUriType.App;
            case "":
                return AppUriType.Unknown;
            default:
                return AppUriType.App;
        }
    }

    /** The target inside the URI: the phone number or e-mail address (tel:, sms:, mailto:), else the URI. */
    @NonNull
    public String getNativeAppUriTarget() {
        Uri parsed = Uri.parse(getUri());
        String target = parsed.getSchemeSpecificPart();
        AppUriType type = getAppUriType();
        if (target == null || (type != AppUriType.Phone && type != AppUriType.SMS && type != AppUriType.Mail)) {
            return getUri();
        }
        int query = target.indexOf('?');
        return query >= 0 ? target.substring(0, query) : target;
    }
}
