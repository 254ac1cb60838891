package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * The organisation's brand logo followed by the portal logo, side by side at the brand logo's
     * height, with a thin divider between them. The light portal logo is used on a dark bar and
     * the dark one on a light bar. Without a brand logo, the portal logo alone is returned.
     */
    @Nullable
    public static Bitmap combineEpicLogoWithBrandLogo(@Nullable Bitmap brandLogo, IPETheme theme, Context context) {
        int barColor = theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR);
        boolean darkBar = ColorUtils.calculateLuminance(barColor) < 0.5;
        Bitmap epicLogo = BitmapFactory.decodeResource(context.getResources(),
                darkBar ? R.drawable.wp_actionbar_logo_light : R.drawable.wp_actionbar_logo_dark);
        if (brandLogo == null) {
            return epicLogo;
        }
        if (epicLogo == null) {
            return brandLogo;
        }
        int height = brandLogo.getHeight();
        int epicWidth = Math.max(1, Math.round(epicLogo.getWidth() * (height / (float) epicLogo.getHeight())));
        int gap = Math.max(2, height / 4);
        int divider = Math.max(1, height / 24);
        Bitmap combined = Bitmap.createBitmap(brandLogo.getWidth() + 2 * gap + divider + epicWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(brandLogo, 0, 0, paint);
        paint.setColor(theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TEXT_COLOR));
        int dividerLeft = brandLogo.getWidth() + gap;
        canvas.drawRect(dividerLeft, height / 6f, dividerLeft + divider, height - height / 6f, paint);
        Rect epicBounds = new Rect(dividerLeft + divider + gap, 0, combined.getWidth(), height);
        canvas.drawBitmap(epicLogo, null, epicBounds, paint);
        return combined;
    }
}
