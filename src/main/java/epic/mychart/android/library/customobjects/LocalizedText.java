package epic.mychart.android.library.customobjects;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Text for the patient given as a string resource (looked up in the context's locale when shown)
 * or as text the server already localized.
 */
public final class LocalizedText implements TextProvider {
    @StringRes
    private final int resId;
    private final String text;
    private final Object[] formatArgs;

    private LocalizedText(@StringRes int resId, String text, Object[] formatArgs) {
        this.resId = resId;
        this.text = text;
        this.formatArgs = formatArgs;
    }

    public static LocalizedText fromResource(@StringRes int resId, Object... formatArgs) {
        return new LocalizedText(resId, null, formatArgs);
    }

    public static LocalizedText fromString(String text) {
        return new LocalizedText(0, text, null);
    }

    @Override
    public String getText(Context context) {
        if (text != null || resId == 0) {
            return text;
        }
        if (context == null) {
            return null;
        }
        return formatArgs == null || formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }
}
