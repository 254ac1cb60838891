package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;

/**
 * View helpers: theme tinting of drawables and menus, unit conversion and styled formatting.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /** Tints the drawable with the current theme's tint color. */
    public static void colorifyDrawable(Context context, @Nullable Drawable drawable) {
        colorifyDrawable(drawable, PEThemeProvider.getCurrentTheme().getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
    }

    /** Tints the drawable with the color. */
    public static void colorifyDrawable(@Nullable Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    /** Tints the menu's icons with the theme's bar button color (the current theme when null). */
    public static void applyThemeToMenuItems(Context context, @Nullable Menu menu, @Nullable IPETheme theme) {
        if (menu == null) {
            return;
        }
        IPETheme resolved = theme != null ? theme : PEThemeProvider.getCurrentTheme();
        int color = resolved.getBrandedColor(context, IPETheme.BrandedColor.BAR_BUTTON_COLOR);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                colorifyDrawable(item.getIcon(), color);
            }
        }
    }

    public static float convertDPtoPX(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The color the theme attribute resolves to, or black when it does not resolve to a color. */
    public static int getColorFromAttribute(Context context, @AttrRes int attribute) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attribute});
        try {
            ColorStateList colors = array.getColorStateList(0);
            return colors != null ? colors.getDefaultColor() : Color.BLACK;
        } finally {
            array.recycle();
        }
    }

    /**
     * Fills the format string's %1$s, %2$s, ... with the arguments, each styled with its own spans
     * (a null entry leaves that argument plain).
     */
    public static CharSequence formatStrings(Context context, @NonNull String[] arguments, @StringRes int format,
                                             @Nullable CharacterStyle[][] styles) {
        CharSequence[] styled = new CharSequence[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            SpannableString text = new SpannableString(arguments[i] != null ? arguments[i] : "");
            if (styles != null && i < styles.length && styles[i] != null) {
                for (CharacterStyle style : styles[i]) {
                    text.setSpan(CharacterStyle.wrap(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            styled[i] = text;
        }
        return new SpannableStringBuilder(TextUtils.expandTemplate(toTemplate(context.getString(format)), styled));
    }

    /** expandTemplate uses ^1, ^2, ...; format strings use %1$s, %2$s, ... */
    private static CharSequence toTemplate(String format) {
        return format.replaceAll("%(\\d+)\\$s", "^$1");
    }
}
