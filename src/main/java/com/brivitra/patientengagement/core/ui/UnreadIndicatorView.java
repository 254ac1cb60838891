/*
 * Draws a circular unread marker centred in the view, asking for 10 dp square by default.
 * setUnread and setStyle only store state and invalidate. onDraw reads the theme's colors at draw
 * time, so each redraw uses the current theme. While unread is false, nothing is drawn and the
 * view has no content description.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;

/**
 * The dot that marks something unread, in the theme's unread indicator color. It draws nothing
 * while nothing is unread.
 */
public class UnreadIndicatorView extends View {

    /** How the dot is drawn: filled, or a filled dot inside a ring of the background color. */
    public enum UnreadIndicatorStyle {
        DOT,
        RINGED_DOT
    }

    /**
     * One anti-aliased paint serves both circles; its color is set just before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean unread;
    private UnreadIndicatorStyle style = UnreadIndicatorStyle.DOT;

    public UnreadIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public UnreadIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
        // The spoken description is set only while unread and cleared to null otherwise.
        setContentDescription(unread ? getContext().getString(com.brivitra.patientengagement.core.R.string.wp_unread_indicator_description) : null);
        invalidate();
    }

    public void setStyle(@NonNull UnreadIndicatorStyle style) {
        this.style = style;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 10 dp, e.g. 30 px at density 3; resolveSize lets an exact or smaller parent size win.
        int size = Math.round(10 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (!unread) {
            return;
        }
        IPETheme theme = PEThemeProvider.getCurrentTheme();
        // The radius fits the shorter side, so a non-square view still gets a round dot.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (style == UnreadIndicatorStyle.RINGED_DOT) {
            paint.setColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            canvas.drawCircle(cx, cy, radius, paint);
            // The dot is drawn over the background-colored circle at 70% of its radius, leaving
            // the outer 30% as a ring; e.g. a 15 px radius gives a 10.5 px dot.
            radius *= 0.7f;
        }
        paint.setColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.UNREAD_INDICATOR_DOT_COLOR));
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
