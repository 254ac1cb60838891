/*
 * Draws a framed container whose background color, corner radius, optional border and elevation
 * come from the card style that ThemeStyles returns for the selected flag. The style is read and
 * applied once in the constructor and again on each setCardSelected call. A theme change made
 * later shows only after the next such call.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle;

/**
 * A card drawn in the theme's card style; a selected card uses the interactive card style.
 */
public class MyChartCardView extends FrameLayout {

    /**
     * Starts false, so a new card uses the plain card style until setCardSelected(true) is called.
     */
    private boolean selectedCard;

    public MyChartCardView(@NonNull Context context) {
        this(context, null);
    }

    public MyChartCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /** The current theme's card style (interactive when selected), with overrides applied. */
    @NonNull
    public static ICardStyle getCardStyle(boolean isSelected) {
        return ThemeStyles.INSTANCE.cardStyle(isSelected);
    }

    public void setCardSelected(boolean selected) {
        this.selectedCard = selected;
        applyStyle();
    }

    private void applyStyle() {
        ICardStyle style = getCardStyle(selectedCard);
        // Style sizes are treated as dp and multiplied by density to get pixels; e.g. a corner
        // radius of 8 on a density-2 screen becomes 16 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.fillColor());
        background.setCornerRadius(style.cornerRadius() * density);
        Integer border = style.borderColor();
        // A null border color means no stroke at all; otherwise the stroke is 1 dp wide, rounded
        // to whole pixels (density 2.625 gives 3 px).
        if (border != null) {
            background.setStroke(Math.round(density), border);
        }
        setBackground(background);
        setElevation(style.elevation() * density);
    }
}
