package com.brivitra.patientengagement.core.general;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the portal's activities. Keeps the base context the system attached, before any
 * wrapping, for services that need the unwrapped context (printing).
 */
public class CoreActivity extends AppCompatActivity {

    private Context originalBaseContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        originalBaseContext = newBase;
        super.attachBaseContext(newBase);
    }

    /** The context the activity was attached to, or the activity itself before attachment. */
    public Context getOriginalBaseContext() {
        return originalBaseContext != null ? originalBaseContext : this;
    }
}
