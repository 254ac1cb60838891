/*
 * Runs the two-factor fragment as a full screen. makeIntent packs the mode by name, the user
 * context and the two-factor information into extras, and onCreate unpacks them into a new
 * fragment placed in a container built in code. The fragment itself finishes this activity when it
 * reports its outcome.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.session.UserContext;

/** Hosts {@link TwoFactorFragment} as a screen of its own (during login). */
public class TwoFactorActivity extends CoreActivity {

    private static final String EXTRA_MODE = "TwoFactorActivity.EXTRA_MODE";
    private static final String EXTRA_INFORMATION = "TwoFactorActivity.EXTRA_INFORMATION";
    private static final String EXTRA_USER_CONTEXT = "TwoFactorActivity.EXTRA_USER_CONTEXT";

    public static Intent makeIntent(@NonNull Context context, @NonNull TwoFactorFragment.Mode mode, @Nullable UserContext userContext,
                                    @Nullable IAuthenticationComponentAPI.ITwoFactorInformation information) {
        return new Intent(context, TwoFactorActivity.class)
                .putExtra(EXTRA_MODE, mode.name())
                .putExtra(EXTRA_USER_CONTEXT, userContext)
                .putExtra(EXTRA_INFORMATION, information);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container gets a fixed id because the fragment transaction targets it by id, and the
        // fragment manager needs that id to restore the fragment after recreation.
        FrameLayout container = new FrameLayout(this);
        container.setId(com.brivitra.patientengagement.authentication.R.id.wp_fragment_frame);
        setContentView(container);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing mode extra falls back to AUTHENTICATE; a name that no Mode has would make
            // valueOf throw IllegalArgumentException.
            TwoFactorFragment.Mode mode = TwoFactorFragment.Mode.valueOf(intent.getStringExtra(EXTRA_MODE) != null
                    ? intent.getStringExtra(EXTRA_MODE) : TwoFactorFragment.Mode.AUTHENTICATE.name());
            UserContext userContext = intent.getParcelableExtra(EXTRA_USER_CONTEXT);
            IAuthenticationComponentAPI.ITwoFactorInformation information =
                    (IAuthenticationComponentAPI.ITwoFactorInformation) intent.getSerializableExtra(EXTRA_INFORMATION);
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), TwoFactorFragment.newInstance(mode, userContext, information))
                    .commit();
        }
    }
}
