/*
 * Styles a button by setting its background and text color from three settings. The tone picks a
 * color pair from the theme: the one from setThemeOverride if set, else the current theme. The
 * priority decides whether that color fills the background, outlines it or only colors the text.
 * Every setter that affects colors calls applyStyle, which builds a new background, so the latest
 * settings always win. setDisabled only changes enabled state and alpha, and setRecyclerView ties
 * the elevation to a list's scroll position.
 */
package com.brivitra.patientengagement.core.ui.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;

/**
 * The portal's button: filled (primary), outlined (secondary) or text only (tertiary), colored by
 * its tone from the current theme's button colors.
 */
public class CoreButton extends AppCompatButton {

    /** The button's shape. */
    public enum ButtonType {
        STANDARD
    }

    private ButtonType type = ButtonType.STANDARD;
    private ButtonPriority priority = ButtonPriority.PRIMARY;
    /**
     * The PRIMARY and POSITIVE defaults match the fallbacks the setters use for null.
     */
    private ButtonTone tone = ButtonTone.POSITIVE;
    private boolean disabled;
    @Nullable
    private Integer textColorOverride;
    @Nullable
    private IPETheme themeOverride;

    public CoreButton(@NonNull Context context) {
        this(context, null);
    }

    public CoreButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(12);
        setPadding(dp(16), padding, dp(16), padding);
        setMinHeight(dp(48));
        applyStyle();
    }

    public ButtonType getType() {
        return type;
    }

    public void setType(ButtonType type) {
        this.type = type != null ? type : ButtonType.STANDARD;
        applyStyle();
    }

    public ButtonPriority getPriority() {
        return priority;
    }

    public void setPriority(ButtonPriority priority) {
        // Null falls back to the default, so the switches in applyStyle never get a null enum,
        // which would throw.
        this.priority = priority != null ? priority : ButtonPriority.PRIMARY;
        applyStyle();
    }

    public ButtonTone getTone() {
        return tone;
    }

    public void setTone(ButtonTone tone) {
        this.tone = tone != null ? tone : ButtonTone.POSITIVE;
        applyStyle();
    }

    public boolean isDisabled() {
        return disabled;
    }

    /** A disabled button is drawn faded and ignores taps. */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // setEnabled blocks clicks, and alpha 0.4 only fades the drawing. Colors are not rebuilt,
        // so tone and priority still show under the fade.
        setEnabled(!disabled);
        setAlpha(disabled ? 0.4f : 1f);
    }

    public void setTextColorOverride(@Nullable Integer textColor) {
        this.textColorOverride = textColor;
        applyStyle();
    }

    public void setThemeOverride(@Nullable IPETheme theme) {
        this.themeOverride = theme;
        applyStyle();
    }

    /**
     * Raises the button above the list while list content is hidden beneath it (the list can
     * still scroll down), and lowers it once the end is reached.
     */
    public void setRecyclerView(@Nullable final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Sets the elevation right away so it is correct before the first scroll. Each call adds
        // another listener, so passing the same list twice adds two.
        updateElevation(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                updateElevation(rv);
            }
        });
    }

    private void updateElevation(RecyclerView recyclerView) {
        // canScrollVertically(1) asks whether more content lies below: 4 dp while it does, 0 once
        // the bottom is reached.
        setElevation(recyclerView.canScrollVertically(1) ? dp(4) : 0);
    }

    private void applyStyle() {
        // An override theme takes precedence, letting one button keep colors different from the
        // current theme.
        IPETheme theme = themeOverride != null ? themeOverride : PEThemeProvider.getCurrentTheme();
        Context context = getContext();
        int toneColor;
        int toneTextColor;
        switch (tone) {
            case NEGATIVE:
                toneColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR);
                toneTextColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR);
                break;
            case NEUTRAL:
                toneColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR);
                toneTextColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR);
                break;
            case POSITIVE:
            // Any tone other than NEGATIVE or NEUTRAL, including POSITIVE, uses the positive
            // colors.
            default:
                toneColor = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
                toneTextColor = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR);
                break;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        int textColor;
        // Only PRIMARY uses the tone's text color. SECONDARY and TERTIARY draw on a clear fill, so
        // their text takes the tone color itself; only SECONDARY adds a 1 dp outline.
        switch (priority) {
            case SECONDARY:
                background.setColor(Color.TRANSPARENT);
                background.setStroke(dp(1), toneColor);
                textColor = toneColor;
                break;
            case TERTIARY:
                background.setColor(Color.TRANSPARENT);
                textColor = toneColor;
                break;
            case PRIMARY:
            default:
                background.setColor(toneColor);
                textColor = toneTextColor;
                break;
        }
        setBackground(background);
        // One color for all states, so pressed or disabled states do not change it; the disabled
        // look comes from alpha alone.
        setTextColor(ColorStateList.valueOf(textColorOverride != null ? textColorOverride : textColor));
    }

    private int dp(int value) {
        // Converts dp to px, rounding to nearest; e.g. 12 dp at density 2.625 is 31.5, which
        // rounds to 32.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
