package epic.mychart.android.library.utilities;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;

/**
 * Applies the current theme's colors to legacy views.
 */
public final class ThemeUtil {

    private ThemeUtil() {
    }

    /** Colors a section or page header's text with the theme's header text color. */
    public static void applyHeaderTextColor(@Nullable TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(PEThemeProvider.getCurrentTheme()
                .getBrandedColor(textView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
    }
}
