package com.brivitra.patientengagement.authentication.login.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * Base of the screens shown before login (organisation choice, login, pre-login web pages). They
 * run without a session and take their colours from the current (or default) theme.
 */
public class PreloginActivity extends CoreActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            getWindow().setStatusBarColor(theme.getBrandedColor(this, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR));
        }
    }
}
