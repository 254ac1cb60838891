package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.general.theme.BrandedTheme;

/**
 * The theme used when no organization theme is loaded: a {@link BrandedTheme} without CSS or
 * assets, so every branded color resolves to the app's color override or the built-in default.
 */
public final class DefaultTheme extends BrandedTheme {

    private static final DefaultTheme INSTANCE = new DefaultTheme();

    private DefaultTheme() {
    }

    public static IPETheme getInstance() {
        return INSTANCE;
    }

    public static IPETheme get() {
        return INSTANCE;
    }

    public static IPETheme getDefaultTheme() {
        return INSTANCE;
    }

    public static IPETheme getDefault() {
        return INSTANCE;
    }

    public static IPETheme getTheme() {
        return INSTANCE;
    }
}
