package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.locales.PELocale;

import java.util.Locale;

/**
 * Locale helpers of the core.
 */
public class LocaleUtil {

    /** Whether the context's layout runs right to left (for its current locale). */
    public static boolean isRightToLeft(@Nullable Context context) {
        return context != null
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The locale the library currently shows and asks the server in: the application's current
     * locale, else the device's.
     */
    @NonNull
    public static PELocale currentPELocale() {
        IApplicationComponentAPI application = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        PELocale locale = application != null ? application.getCurrentLocale() : null;
        return locale != null ? locale : PELocale.fromLocale(Locale.getDefault());
    }
}
