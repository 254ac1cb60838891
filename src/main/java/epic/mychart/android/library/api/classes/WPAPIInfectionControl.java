package epic.mychart.android.library.api.classes;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

/**
 * The infection-control (COVID-19 status) feature before login: a device that saved a user's
 * status token can show that status on the login screen without logging in.
 */
public final class WPAPIInfectionControl {
    static final String KEY_PRELOGIN_COVID_STATUS = "PreloginCovidStatus";

    private WPAPIInfectionControl() {
    }

    /** True when a prelogin COVID-19 status was saved on this device. */
    public static boolean isPreloginCovidStatusEnabled(Context context) {
        String status = PortalLogin.preferences(context).getString(KEY_PRELOGIN_COVID_STATUS, null);
        return status != null && !status.isEmpty();
    }

    /** A view showing the saved prelogin COVID-19 status. */
    public static View makePreloginCovidStatusWidget(Context context, LifecycleOwner lifecycleOwner) {
        TextView view = new TextView(context);
        view.setText(PortalLogin.preferences(context).getString(KEY_PRELOGIN_COVID_STATUS, ""));
        return view;
    }
}
