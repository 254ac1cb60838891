package epic.mychart.android.library.billing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

import epic.mychart.android.library.alerts.AlertManager;

/**
 * Manages the web billing pages: a payment made there changes the balance-due alerts, so the
 * alerts are loaded again when the page closes.
 */
public class BillingFragmentManager extends MyChartWebViewFragmentManager {

    public BillingFragmentManager() {
    }

    @Override
    public void onWebViewWillClose(@NonNull MyChartWebViewFragment fragment,
                                   @Nullable MyChartWebViewFragment.OnAsyncActionCompleteListener<Void> listener) {
        Context context = fragment.getContext();
        if (context != null) {
            AlertManager.getInstance().refreshAll(context);
        }
        super.onWebViewWillClose(fragment, listener);
    }
}
