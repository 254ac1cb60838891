package com.brivitra.patientengagement.core.utilities;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;

/**
 * String helpers that build styled text.
 */
public final class StringUtilsKt {

    private StringUtilsKt() {
    }

    /**
     * A localized text with its parameter styled: the parameter (HTML-escaped) is wrapped in the given
     * opening and closing tags (e.g. "&lt;b&gt;" and "&lt;/b&gt;"), put into the text by {@code format},
     * and the result is read as HTML.
     */
    @NonNull
    public static CharSequence getStringWithStyledParameterHtml(@NonNull Function<String, String> format, @Nullable String parameter,
                                                                @NonNull String openingTag, @NonNull String closingTag) {
        String styled = openingTag + TextUtils.htmlEncode(parameter != null ? parameter : "") + closingTag;
        return Html.fromHtml(format.apply(styled), Html.FROM_HTML_MODE_LEGACY);
    }
}
