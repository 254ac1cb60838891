/*
 * Resolves a theme in order: the current organization's theme, otherwise the application
 * component's default theme, otherwise null.
 */
package epic.mychart.android.library.preferences;

import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.util.ComponentAPIGlobalsKt;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

public abstract class PreferenceThemeKt {
    /**
     * Gives the same result as getCurrentTheme, to which it only forwards the call.
     */
    public static final IPETheme getTheme() {
        IPETheme currentTheme = getCurrentTheme();
        return currentTheme;
    }

    public static final IPETheme getCurrentTheme() {
        // Falls back to the application's default theme when no organization theme is set
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            IApplicationComponentAPI applicationApi = ComponentAPIGlobalsKt.getApplicationApi();
            // With no application API registered and no organization theme, the result is null, so
            // callers must handle a missing theme.
            if (applicationApi != null) {
                IApplicationComponentAPI it = applicationApi;
                theme = it.getDefaultTheme();
            } else {
                theme = null;
            }
        }
        return theme;
    }
}
